// A stand-in for the app's PHP web service (the admin panel's service.php, its media folders and the
// PayUmoney hash page), for tests and local runs. It is not part of the app: it keeps its own data in
// memory (tips and sample questions from stubs/service/data/tips.json, users, questions, likes, hugs,
// ratings, subscriptions) and uploaded files in a temporary folder, and listens on 127.0.0.1 only.
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The web service the app talks to: POST /adminpanel/service.php (form field "method"), GET
 * /adminpanel/{userphoto,images,video,audio}/name and POST /adminpanel/payumoney/moneyhash.php.
 * The data folder is the system property "stubservice.data", else stubs/service/data under the
 * working directory.
 */
public class WebService {

    /** The merchant salt the hash page keeps. */
    public static final String SALT = "stubservice-salt";
    /** Owner of the seeded sample questions: the data file's seedUser, who can log in. */
    public static final String SEED_USER_ID = "1";

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final String[] USER_KEYS = {"userID", "firstName", "lastName", "emailID", "dateOfBirth", "contactNo",
            "address", "pincode", "city", "gender", "photo"};
    static final List<String> FOLDERS = Arrays.asList("userphoto", "images", "video", "audio");
    static final List<String> METHODS = Arrays.asList("login", "forgotpassword", "userDetail", "editprofile",
            "changepassword", "logout", "datesearch", "likeandhug", "remainingdays", "dailyquestion",
            "searchtiptext", "question", "subscription");

    /** A tip, question or answer: its JSON fields, its date and (for a question) its answers. */
    static class Item {
        final Map<String, String> f = new LinkedHashMap<>();
        final List<Item> answers = new ArrayList<>();
        LocalDate date;
    }

    /** A posted request: its fields and its uploaded files (multipart parts with a filename). */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<Item> tips = new ArrayList<>();
    private final List<Item> questions = new ArrayList<>();
    /** Tips and answers by id: what likeandhug may mark. */
    private final Map<String, Item> markable = new HashMap<>();
    /** Operations by userID + "/" + tip or answer id. */
    private final Map<String, Map<String, String>> operations = new HashMap<>();
    private final List<Map<String, String>> subscriptions = new ArrayList<>();
    private int nextId = 1;
    private int nextUserId = Integer.parseInt(SEED_USER_ID) + 1;
    private int nextOperationId = 1;
    private int nextSubscriptionId = 1;
    private int nextFileId = 1;

    public static WebService start(int port) {
        try {
            return new WebService(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private WebService(int port) throws IOException {
        Path source = Paths.get(System.getProperty("stubservice.data", "stubs/service/data")).toAbsolutePath();
        if (!Files.isRegularFile(source.resolve("tips.json"))) {
            throw new IOException("No tips.json in " + source + " (set -Dstubservice.data=<stubs/service/data>)");
        }
        dataDir = Files.createTempDirectory("stubservice");
        for (String folder : FOLDERS) {
            Path to = Files.createDirectories(dataDir.resolve(folder));
            Path from = source.resolve("media").resolve(folder);
            if (Files.isDirectory(from)) {
                try (Stream<Path> files = Files.list(from)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        Files.copy(file, to.resolve(file.getFileName().toString()));
                    }
                }
            }
        }
        loadTips(source.resolve("tips.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stubservice");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/adminpanel/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> paths = Files.walk(dataDir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws InterruptedException {
        WebService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(service::stop));
        System.out.println(service.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- data -------------------------------------------------------------------------------

    /** Tip k of N is dated today-(N-1-k); its seeded questions and answers follow it. */
    private void loadTips(Path file) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonArray array = data.getAsJsonArray("tips");
        JsonObject seed = data.getAsJsonObject("seedUser");
        Map<String, String> seedUser = new LinkedHashMap<>();
        for (String key : USER_KEYS) {
            seedUser.put(key, key.equals("userID") ? SEED_USER_ID : key.equals("photo") ? null : text(seed, key));
        }
        users.put(SEED_USER_ID, seedUser);
        passwords.put(SEED_USER_ID, text(seed, "password"));
        LocalDate today = LocalDate.now();
        for (int k = 0; k < array.size(); k++) {
            JsonObject json = array.get(k).getAsJsonObject();
            Item tip = new Item();
            tip.date = today.minusDays(array.size() - 1 - k);
            tip.f.put("tipID", String.valueOf(nextId++));
            for (String key : new String[]{"tipType", "uploadedFile", "thumb_url", "message"}) {
                tip.f.put(key, text(json, key));
            }
            tip.f.put("currentDate", DATE.format(tip.date));
            tips.add(tip);
            markable.put(tip.f.get("tipID"), tip);
        }
        for (int k = 0; k < array.size(); k++) {
            Item tip = tips.get(k);
            JsonObject json = array.get(k).getAsJsonObject();
            if (!json.has("questions")) {
                continue;
            }
            for (JsonElement q : json.getAsJsonArray("questions")) {
                Item question = newItem("questionID", SEED_USER_ID, "tipID", tip.f.get("tipID"), q.getAsJsonObject(), tip.date);
                questions.add(question);
                for (JsonElement a : q.getAsJsonObject().getAsJsonArray("answers")) {
                    Item answer = newItem("answerID", "0", "questionID", question.f.get("questionID"), a.getAsJsonObject(), tip.date);
                    question.answers.add(answer);
                    markable.put(answer.f.get("answerID"), answer);
                }
            }
        }
    }

    private Item newItem(String idKey, String userId, String parentKey, String parentId, JsonObject json, LocalDate date) {
        Item item = new Item();
        item.date = date;
        item.f.put(idKey, String.valueOf(nextId++));
        item.f.put("userID", userId);
        item.f.put(parentKey, parentId);
        for (String key : new String[]{"type", "url", "thumb_url", "message"}) {
            item.f.put(key, text(json, key));
        }
        item.f.put("currentDate", DATE.format(date));
        return item;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private Map<String, String> userByEmail(String email) {
        for (Map<String, String> user : users.values()) {
            if (user.get("emailID").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private Item publishedTip(String id) {
        for (Item tip : tips) {
            if (tip.f.get("tipID").equals(id.trim()) && !tip.date.isAfter(LocalDate.now())) {
                return tip;
            }
        }
        return null;
    }

    /** Saves an upload under folder with a safe form of name, given a number prefix when taken. */
    private String save(String folder, String name, byte[] data) throws IOException {
        String safe = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
                .replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
        if (safe.isEmpty()) {
            safe = "file";
        }
        if (Files.exists(dataDir.resolve(folder).resolve(safe))) {
            safe = (nextFileId++) + "_" + safe;
        }
        Files.write(dataDir.resolve(folder).resolve(safe), data);
        return safe;
    }

    private static String uploadName(Req r) {
        String name = r.s("filename").trim().isEmpty() ? r.fileNames.get("file") : r.s("filename").trim();
        return name == null ? "file" : name;
    }

    // ---- JSON -------------------------------------------------------------------------------

    private static JsonObject json(Map<String, String> fields) {
        JsonObject json = new JsonObject();
        fields.forEach((key, value) -> {
            if (value != null) {
                json.addProperty(key, value);
            }
        });
        return json;
    }

    private static JsonObject result(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("result", code);
        json.addProperty("message", message);
        return json;
    }

    private static JsonObject error(String message) {
        return result("0", message);
    }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject json = result("1", message);
        json.add("data", data);
        return json;
    }

    /** A tip or answer with this user's operation, when there is one. */
    private JsonObject marked(Item item, String idKey, String userId) {
        JsonObject json = json(item.f);
        Map<String, String> operation = operations.get(userId + "/" + item.f.get(idKey));
        if (operation != null) {
            json.add("operation", json(operation));
        }
        return json;
    }

    private JsonObject question(Item question, String userId) {
        JsonObject json = json(question.f);
        JsonArray answers = new JsonArray();
        for (Item answer : question.answers) {
            answers.add(marked(answer, "answerID", userId));
        }
        json.add("answer", answers);
        return json;
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/adminpanel/service.php")) {
                JsonObject answer = service(parse(exchange));
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/adminpanel/payumoney/moneyhash.php")) {
                JsonObject answer = hash(parse(exchange));
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange, path);
            }
        } catch (Exception e) {
            send(exchange, 500, "application/json; charset=utf-8",
                    error("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        Path file = null;
        if (parts.length == 4 && parts[1].equals("adminpanel") && FOLDERS.contains(parts[2])
                && !parts[3].startsWith(".") && !parts[3].contains("\\")) {
            file = dataDir.resolve(parts[2]).resolve(parts[3]);
        }
        if (file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = parts[3].toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            exchange.getResponseBody().write(body);
        }
    }

    /** Query fields, then the body: multipart/form-data or application/x-www-form-urlencoded. */
    static Req parse(HttpExchange exchange) throws IOException {
        Req r = new Req();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, r);
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(body, boundary.group(1), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void parseForm(String form, Req r) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            r.p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Parts between "--boundary" lines: headers, a blank line, then the content up to CRLF. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher n = name.matcher(headers);
            if (n.find()) {
                Matcher f = fileName.matcher(headers);
                if (f.find()) {
                    r.fileNames.put(n.group(1), f.group(1));
                    r.files.put(n.group(1), content);
                } else {
                    r.p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- PayUmoney hash page ----------------------------------------------------------------

    /** SHA-512 of key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt (names matched ignoring case). */
    private static JsonObject hash(Req r) throws NoSuchAlgorithmException {
        Map<String, String> fields = new HashMap<>();
        r.p.forEach((key, value) -> fields.put(key.toLowerCase(Locale.ROOT), value));
        JsonObject json = new JsonObject();
        for (String required : new String[]{"key", "txnid", "amount"}) {
            if (fields.getOrDefault(required, "").isEmpty()) {
                json.addProperty("status", "0");
                json.addProperty("result", "Missing parameter: " + required);
                return json;
            }
        }
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"key", "txnid", "amount", "productinfo", "firstname", "email",
                "udf1", "udf2", "udf3", "udf4", "udf5"}) {
            text.append(fields.getOrDefault(key, "")).append('|');
        }
        text.append("|||||").append(SALT);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        json.addProperty("status", "1");
        json.addProperty("result", hex.toString());
        return json;
    }

    // ---- service.php ------------------------------------------------------------------------

    synchronized JsonObject service(Req r) throws IOException {
        String method = r.s("method");
        if (!METHODS.contains(method)) {
            return error(method.isEmpty() ? "method is required" : "Unknown method: " + method);
        }
        if (method.equals("login")) {
            Map<String, String> user = userByEmail(r.s("emailID"));
            if (user == null || !r.s("password").equals(passwords.get(user.get("userID")))) {
                return error("Invalid email or password");
            }
            return ok("Login successful", json(user));
        }
        if (method.equals("forgotpassword")) {
            if (userByEmail(r.s("emailID")) == null) {
                return error("Email address is not registered");
            }
            return result("1", "Your password has been sent to your email address");
        }
        if (method.equals("userDetail")) {
            return signUp(r);
        }
        String userId = r.s("userID").trim();
        Map<String, String> user = users.get(userId);
        if (user == null) {
            return error(userId.isEmpty() ? "userID is required" : "Invalid userID");
        }
        LocalDate today = LocalDate.now();
        switch (method) {
            case "editprofile":
                return editProfile(r, user);
            case "changepassword":
                if (r.s("newPassword").isEmpty()) {
                    return error("newPassword is required");
                }
                passwords.put(userId, r.s("newPassword"));
                return result("1", "Password changed successfully");
            case "logout":
                return result("1", "Logout successful");
            case "datesearch":
                return dateSearch(r, userId);
            case "likeandhug":
                return likeAndHug(r, userId);
            case "remainingdays": {
                Map<String, String> latest = null;
                for (Map<String, String> subscription : subscriptions) {
                    if (subscription.get("userID").equals(userId) && (latest == null
                            || !LocalDate.parse(subscription.get("subscriptionDate"), DATE).isBefore(LocalDate.parse(latest.get("subscriptionDate"), DATE)))) {
                        latest = subscription;
                    }
                }
                long days = 0;
                if (latest != null) {
                    LocalDate end = LocalDate.parse(latest.get("subscriptionDate"), DATE).plusMonths(Long.parseLong(latest.get("noOfMonth")));
                    days = Math.max(0, ChronoUnit.DAYS.between(today, end));
                }
                JsonObject json = result("1", "+" + days + " days");
                json.addProperty("isSubscribe", days >= 1);
                return json;
            }
            case "dailyquestion":
                for (Item question : questions) {
                    if (question.f.get("userID").equals(userId) && question.date.equals(today)) {
                        return error("You have already asked a question today. Please ask again tomorrow.");
                    }
                }
                return result("1", "You can ask a question today");
            case "searchtiptext": {
                String text = r.s("tips").trim().toLowerCase(Locale.ROOT);
                JsonArray found = new JsonArray();
                for (int k = tips.size() - 1; k >= 0; k--) {
                    Item tip = tips.get(k);
                    if (!tip.date.isAfter(today) && tip.f.get("message").toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(marked(tip, "tipID", userId));
                    }
                }
                JsonObject json = found.size() > 0 ? result("1", "Tips found") : error("No tip found");
                json.add("data", found);
                return json;
            }
            case "question":
                return askQuestion(r, userId, today);
            default: // subscription
                return subscribe(r, userId, today);
        }
    }

    private JsonObject signUp(Req r) throws IOException {
        String email = r.s("emailID").trim();
        if (email.isEmpty() || r.s("password").isEmpty()) {
            return error("emailID and password are required");
        }
        if (userByEmail(email) != null) {
            return error("Email address is already registered");
        }
        Map<String, String> user = new LinkedHashMap<>();
        String userId = String.valueOf(nextUserId++);
        for (String key : USER_KEYS) {
            user.put(key, key.equals("userID") ? userId : key.equals("photo") ? null : r.s(key).trim());
        }
        user.put("emailID", email);
        if (r.files.containsKey("file")) {
            user.put("photo", save("userphoto", userId + "_" + uploadName(r), r.files.get("file")));
        }
        users.put(userId, user);
        passwords.put(userId, r.s("password"));
        return ok("Registration successful", json(user));
    }

    private JsonObject editProfile(Req r, Map<String, String> user) throws IOException {
        if (r.p.containsKey("emailID")) {
            Map<String, String> owner = userByEmail(r.s("emailID"));
            if (r.s("emailID").trim().isEmpty()) {
                return error("emailID is required");
            }
            if (owner != null && owner != user) {
                return error("Email address is already registered");
            }
        }
        for (String key : USER_KEYS) {
            if (!key.equals("userID") && !key.equals("photo") && r.p.containsKey(key)) {
                user.put(key, r.s(key).trim());
            }
        }
        if (r.files.containsKey("file")) {
            user.put("photo", save("userphoto", user.get("userID") + "_" + uploadName(r), r.files.get("file")));
        }
        return ok("Profile updated successfully", json(user));
    }

    private JsonObject dateSearch(Req r, String userId) {
        LocalDate date;
        try {
            date = LocalDate.parse(r.s("date").trim(), DATE);
        } catch (DateTimeParseException e) {
            return error("Invalid date, expected dd-MM-yyyy");
        }
        Item tip = null;
        for (Item candidate : tips) {
            if (candidate.date.equals(date) && !date.isAfter(LocalDate.now())) {
                tip = candidate;
            }
        }
        if (tip == null) {
            return error("No tip found");
        }
        JsonObject json = ok("Tip found", marked(tip, "tipID", userId));
        JsonArray list = new JsonArray();
        for (Item question : questions) {
            String owner = question.f.get("userID");
            if (question.f.get("tipID").equals(tip.f.get("tipID")) && owner.equals(userId)) {
                list.add(question(question, userId));
            }
        }
        json.add("question", list);
        return json;
    }

    private JsonObject likeAndHug(Req r, String userId) {
        String targetId = r.s("tipID").trim();
        Item target = markable.get(targetId);
        if (target == null || (target.f.containsKey("tipID") && target.date.isAfter(LocalDate.now()))) {
            return error("Invalid tipID");
        }
        String action = r.s("action").trim();
        String value = r.s("value").trim();
        if (action.equals("star")) {
            try {
                Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return error("Invalid rating value");
            }
        } else if (!action.equals("like") && !action.equals("hug")) {
            return error("Invalid action");
        }
        Map<String, String> operation = operations.computeIfAbsent(userId + "/" + targetId, key -> {
            Map<String, String> created = new LinkedHashMap<>();
            created.put("operationID", String.valueOf(nextOperationId++));
            created.put("tipID", targetId);
            created.put("userID", userId);
            created.put("isLike", "0");
            created.put("isHug", "0");
            created.put("rating", "0");
            return created;
        });
        if (action.equals("like")) {
            operation.put("isLike", operation.get("isLike").equals("1") ? "0" : "1");
        } else if (action.equals("hug")) {
            operation.put("isHug", operation.get("isHug").equals("1") ? "0" : "1");
        } else {
            operation.put("rating", value);
        }
        return ok(action.equals("star") ? "Rating saved" : action.equals("like") ? "Like updated" : "Hug updated", json(operation));
    }

    private JsonObject askQuestion(Req r, String userId, LocalDate today) throws IOException {
        Item tip = publishedTip(r.s("tipID"));
        if (tip == null) {
            return error("Invalid tipID");
        }
        String type = r.s("type").trim();
        String folder = type.equals("i") ? "images" : type.equals("v") ? "video" : type.equals("a") ? "audio" : null;
        if (folder == null && !type.isEmpty()) {
            return error("Invalid type");
        }
        if (folder == null && r.s("message").trim().isEmpty()) {
            return error("message is required");
        }
        if (folder != null && !r.files.containsKey("file")) {
            return error("file is required");
        }
        Item question = new Item();
        question.date = today;
        String id = String.valueOf(nextId++);
        question.f.put("questionID", id);
        question.f.put("userID", userId);
        question.f.put("tipID", tip.f.get("tipID"));
        question.f.put("type", type);
        question.f.put("url", folder == null ? "" : save(folder, uploadName(r), r.files.get("file")));
        question.f.put("thumb_url", r.s("thumbUrl"));
        question.f.put("message", r.s("message").trim());
        question.f.put("currentDate", DATE.format(today));
        questions.add(question);
        return ok("Question submitted successfully", question(question, userId));
    }

    private JsonObject subscribe(Req r, String userId, LocalDate today) {
        String date = r.s("subscriptionDate").trim();
        try {
            LocalDate.parse(date, DATE);
        } catch (DateTimeParseException e) {
            return error("Invalid subscriptionDate, expected dd-MM-yyyy");
        }
        int months;
        try {
            months = Integer.parseInt(r.s("noOfMonth").trim());
        } catch (NumberFormatException e) {
            months = 0;
        }
        if (months < 1) {
            return error("Invalid noOfMonth");
        }
        Map<String, String> subscription = new LinkedHashMap<>();
        subscription.put("subscriptionID", String.valueOf(nextSubscriptionId++));
        subscription.put("userID", userId);
        subscription.put("subscriptionDate", date);
        subscription.put("transaction", r.s("transaction"));
        subscription.put("noOfMonth", String.valueOf(months));
        subscription.put("payment_platform", r.s("payment_platform"));
        subscription.put("currentDate", DATE.format(today));
        subscriptions.add(subscription);
        return ok("Subscription successful", json(subscription));
    }
}
