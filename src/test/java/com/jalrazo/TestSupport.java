/*
 * Tests call start() before anything else and finish() afterwards. start() clears the controller
 * map, and finish() waits on the home screens that started() recorded. The screen helpers drive
 * the real UI with clicks. They then idle the main looper in a polling loop until a visible result
 * appears, because network answers arrive from other threads between idle passes. URL changes go
 * through pointAt(), which rewrites every service URL in Constant from one base. Both the failure
 * helpers and post() rely on that.
 */
package com.jalrazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ibhc.sexapp.R;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.LandingActivity;
import com.jalrazo.activity.SplashActivity;

import com.jalrazo.utility.Constant;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import stubservice.WebService;

/**
 * Shared by the tests: the web service replacement of stubs/ on 127.0.0.1 (one per test JVM), the
 * app's Constant settings pointed at it, a fresh start for the app's singletons, and a main looper
 * idled until the service's answers have come.
 */
public final class TestSupport {

    /**
     * Created lazily by start() on port 0, so the system picks a free port. It is never stopped
     * and serves every test class in the JVM.
     */
    private static WebService service;

    /** The home screens this test started, whose requests finish() waits for. */
    private static final List<HomeActivity> homes = new ArrayList<>();

    /** The controllers of the landing and home screens this test started, for recreate(). */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** A base URL where nothing answers. */
    public static final String DOWN = "http://127.0.0.1:1/adminpanel/";

    /**
     * Base URL of the lazily started error server. It is null until errorPage() first runs and is
     * then reused, so only one such server exists.
     */
    private static String errorPage;

    private TestSupport() {
    }

    /** Starts the service once, points the app at it and forgets the app's singletons. */
    public static WebService start() {
        // Only the first call starts the service. Later calls still re-point Constant and clear
        // singletons, since an earlier test may have pointed the app elsewhere.
        if (service == null) {
            service = WebService.start(0);
        }
        pointAt(service.getBaseUrl());
        resetSingletons();
        // Controllers from an earlier test belong to its finished Application, so they are dropped
        // here. homes is emptied in finish() instead.
        controllers.clear();
        return service;
    }

    /** Points the app's service settings at a base URL ending in "/adminpanel/". */
    public static void pointAt(String base) {
        // Every path hangs off the same base, so switching the base moves all requests at once,
        // including photo and payment hash URLs. For example, a base ending in "/adminpanel/"
        // gives a BASE_URL ending in "/adminpanel/service.php?".
        Constant.BASE_URL = base + "service.php?";
        Constant.BASE_PHOTO_URL = base + "userphoto/";
        Constant.PHOTO_URL = base + "images/";
        Constant.VIDEO_URL = base + "video/";
        Constant.AUDIO_URL = base + "audio/";
        Constant.PAYUMONEY_HASH_URL = base + "payumoney/moneyhash.php";
    }

    /**
     * Robolectric gives each test a new Application, but static singletons outlive it: drop them so
     * each test starts as a fresh install would.
     */
    public static void resetSingletons() {
        // A missing class or field makes clear() throw IllegalStateException, so renaming any of
        // these fields in the app breaks every test's setup.
        clear("com.jalrazo.db.helper.DBHelper", "dbHelper");
        clear("com.in.intellicode.utility.ImageCaptureUtilActivity", "instance");
        clear("com.jalrazo.utility.UploadQuestionServiceHelper", "uploadQuestionServiceHelper");
        clear("com.jalrazo.utility.DownloadFileServiceHelper", "downloadFileServiceHelper");
        clear("de.greenrobot.event.EventBus", "defaultInstance");
        // A static string the app keeps. It is reset to "0" so a value set in one test does not
        // carry into the next.
        Constant.no_of_months = "0";
    }

    /** Forgets a static field, as a restart of the app's process would. */
    public static void clear(String className, String field) {
        try {
            // getDeclaredField finds only fields declared on that exact class, not inherited ones.
            // set(null, null) works only on a static field of reference type.
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + "." + field, e);
        }
    }

    /** Idles the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Each pass runs whatever is queued on the main looper, including callbacks posted
            // from network threads since the previous pass. The condition is checked only after
            // idling, so even an already-true condition gets one idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            }
            try {
                // The 20 ms pause lets background threads make progress between idle passes
                // instead of spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 10000);
    }

    /** The seed user of stubs/service/data/tips.json, who owns the sample questions and answers. */
    public static final String SEED_EMAIL = "riya@example.com";
    public static final String SEED_PASSWORD = "secret1";

    /** The launcher with no stored user, then the landing screen it opens. */
    public static LandingActivity landing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen only records its next intent. Building LandingActivity from that
        // intent reproduces the launch the app asked for, extras included.
        return started(Robolectric.buildActivity(LandingActivity.class, shadowOf(splash).getNextStartedActivity()).setup());
    }

    /** The landing screen's sign in; returns the landing screen, now showing the login form. */
    public static LandingActivity openLogin(LandingActivity landing) {
        landing.findViewById(R.id.f_landing_tv_sign_in).performClick();
        // The login form appears without a new activity, so the wait is on its email field joining
        // the view hierarchy; findViewById returns null until then.
        idleUntil(() -> landing.findViewById(R.id.f_login_et_email) != null);
        return landing;
    }

    /** Taps the login form's sign in and returns the activity the app then started. */
    public static Intent signIn(LandingActivity landing) {
        landing.findViewById(R.id.f_login_tv_sign_in).performClick();
        Intent[] next = new Intent[1];
        // The lambda stores the intent through the one-element array, since a lambda cannot assign
        // a local variable. getNextStartedActivity consumes the intent, so it is kept on the pass
        // that finds it.
        idleUntil(() -> (next[0] = shadowOf(landing).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Logs in as the app does it: the launcher, the landing screen's sign in, the login form; then
     * starts the home screen the app asked for and returns it.
     */
    public static HomeActivity logIn(String email, String password) {
        LandingActivity activity = openLogin(landing());
        ((EditText) activity.findViewById(R.id.f_login_et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.f_login_et_password)).setText(password);
        return home(signIn(activity));
    }

    /**
     * Starts the home screen the app asked for and waits for the day's tip, so that no request of it
     * is still under way when the test ends (its answer would reach the next test).
     */
    public static HomeActivity home(Intent intent) {
        HomeActivity homeActivity = started(Robolectric.buildActivity(HomeActivity.class, intent).setup());
        // Either the empty-list marker becomes visible or the chat list gets at least one item.
        // Both mean the tip request has answered.
        idleUntil(() -> homeActivity.findViewById(R.id.f_chat_tv_no_records).getVisibility() == View.VISIBLE
                || ((RecyclerView) homeActivity.findViewById(R.id.home_rv_chat)).getAdapter().getItemCount() > 0);
        return homeActivity;
    }

    private static <T extends Activity> T started(ActivityController<T> controller) {
        // Keyed by activity instance so recreate() can find its controller. Home screens are also
        // recorded for finish().
        controllers.put(controller.get(), controller);
        if (controller.get() instanceof HomeActivity) {
            homes.add((HomeActivity) controller.get());
        }
        return controller.get();
    }

    /** Destroys the screen and makes it again from its saved state, as a rotation or a restart does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        // Removing the old entry and calling started() swaps it for the new activity. An activity
        // not made through started() yields a null controller and a NullPointerException.
        ActivityController<T> controller = (ActivityController<T>) controllers.remove(activity);
        return started(controller.recreate());
    }

    /** A base URL where every request gets an HTML error page, as from a failing server. */
    public static String errorPage() throws Exception {
        if (errorPage == null) {
            // Uses the JDK's built-in HTTP server on a system-chosen port. It is never stopped and
            // serves every later test that needs a failing backend.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] page = "<html><body>500 Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8);
                // Every path under the root gets the same status 500 with an HTML body instead of
                // JSON.
                exchange.sendResponseHeaders(500, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
            });
            server.start();
            errorPage = "http://127.0.0.1:" + server.getAddress().getPort() + "/adminpanel/";
        }
        return errorPage;
    }

    /**
     * Runs the action with nothing answering, then against an error page: each time the app shows
     * its error toast. Then the app points at the service again.
     */
    public static void assertFailureShown(Runnable action) throws Exception {
        // DOWN points at port 1 on loopback, where nothing listens, so connections are refused.
        // The second base answers with the 500 page. The action runs once for each base.
        for (String base : new String[]{DOWN, errorPage()}) {
            pointAt(base);
            // Counting toasts before the action lets the wait detect a new toast even when the
            // same text was shown earlier.
            int toasts = ShadowToast.shownToastCount();
            action.run();
            idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(base, RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong),
                    ShadowToast.getTextOfLatestToast());
        }
        // Restores the service base. If an assertion fails first, this line is skipped, but the
        // next test's start() re-points the settings anyway.
        pointAt(service.getBaseUrl());
    }

    /**
     * Idles until no request of this test's home screens is under way (Ion runs each callback on the
     * main looper), so that none answers into the next test, which has no signed-in user.
     */
    public static void finish() {
        // An empty homes list makes allMatch true at once, so tests that opened no home screen do
        // not wait.
        idleUntil(() -> homes.stream().allMatch(home -> Ion.getDefault(home).getPendingRequestCount(home) == 0));
        // Cleared only here, so a test that skips finish() leaves its home screens for the next
        // test to wait on.
        homes.clear();
    }

    /** Taps a drawer entry and returns the screen it opens once it shows. */
    public static <T> T openFromDrawer(HomeActivity home, int entry, Class<T> screen) {
        home.findViewById(entry).performClick();
        // Waits until the container holds a fragment of the requested class, since the drawer
        // click may swap it in only after queued work runs.
        idleUntil(() -> screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.a_home_rl_container)));
        return screen.cast(home.getSupportFragmentManager().findFragmentById(R.id.a_home_rl_container));
    }

    /** Signs a new user up straight on the service with this password and returns the email. */
    public static String newUser(String password) {
        // nanoTime makes a repeated email unlikely, so sign-ups do not collide with earlier users
        // on the shared service.
        String email = "user-" + System.nanoTime() + "@example.com";
        signUpOnService(email, password);
        return email;
    }

    /** Signs a new user up straight on the service (as another device would) and returns the answer. */
    public static String signUpOnService(String email, String password) {
        // Sends a fixed set of sign-up fields with only the email and password varying, and
        // returns the raw JSON answer for callers to parse.
        return post("method", "userDetail", "firstName", "Test", "lastName", "User", "emailID", email,
                "dateOfBirth", "01-01-1990", "password", password, "contactNo", "9999999999", "address", "1 Main St",
                "pincode", "110001", "city", "Delhi", "gender", "Male", "deviceToken", "");
    }

    /** Posts a form straight to the service (as another device would) and returns the body. */
    public static String post(String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Arguments are read as key, value pairs. An odd count throws
            // ArrayIndexOutOfBoundsException, which the catch below wraps.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            // Posts to whatever BASE_URL currently is, so after pointAt(DOWN) this fails too.
            HttpURLConnection connection = (HttpURLConnection) new URL(Constant.BASE_URL).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on error statuses such as 500, so only successful answers
            // return a body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            // Every failure, whether network or encoding, surfaces as an unchecked exception, so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
