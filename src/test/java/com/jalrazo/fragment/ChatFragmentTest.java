/*
 * Drives the home screen's tip list under Robolectric against a stub service. Each test logs in
 * through TestSupport, finds rows with row() and waits with TestSupport.idleUntil until the app's
 * asynchronous loads have landed in the list. Robolectric does not run the services the app
 * starts, so the order matters: bindable() must register a binder before the click that binds, and
 * runStarted() then creates the service and gives it one start command. State outside the screen,
 * such as the subscription flag, the service URL and the DBHelper upload and download queues, is
 * read directly to check what the app did. The static helpers at the end are shared with
 * ImageVideoFragmentTest.
 */
package com.jalrazo.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.adapter.TipAdapter;
import com.jalrazo.adapter.TipAdapterData;
import com.jalrazo.core.AAAApplication;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.core.SubscriptionHelper;
import com.jalrazo.db.helper.DBHelper;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.DownloadFileService;
import com.jalrazo.utility.UploadQuestionService;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tip of a date as a chat, its marks, questions and downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ChatFragmentTest {

    /** The message of today's tip in stubs/service/data/tips.json. */
    static final String TODAY = "Small gestures every day, like a hug or a kind word, keep a relationship warm.";

    @Before
    public void setUp() {
        // Runs before every test; finish() in tearDown closes what it opened.
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    @Test
    public void homeShowsTodaysTipAndDatePickerChangesTheDay() {
        // The seed user's stub data has today's tip plus a question and its answer, so all three
        // rows must appear.
        HomeActivity home = TestSupport.logIn(TestSupport.SEED_EMAIL, TestSupport.SEED_PASSWORD);
        // row() blocks until the text shows in a visible row, so these lines are waits as much as
        // checks.
        row(home, TODAY);
        row(home, "How often should couples talk about their relationship?");
        row(home, "There is no fixed rule; a short, honest check-in every week helps many couples.");
        // the seed user has asked today: dailyquestion hides the question box
        TestSupport.idleUntil(() -> home.findViewById(R.id.f_chat_et_message).getVisibility() == View.GONE);

        Calendar day = Calendar.getInstance();
        // Two days back is a day whose stub data holds its own tip, checked just below.
        day.add(Calendar.DAY_OF_MONTH, -2);
        DatePickerDialog picker = pickDate(home, day);
        Calendar endOfToday = Calendar.getInstance();
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        // Both sides are divided by 60000 to compare whole minutes, because endOfToday keeps the
        // current seconds and milliseconds; for example 23:59:10 and 23:59:40 on the same day both
        // truncate to the same minute.
        assertEquals(endOfToday.getTimeInMillis() / 60000, picker.getDatePicker().getMaxDate() / 60000);
        row(home, "Can these exercises help with anxiety before a date?");
        // The date label shows the picked day in dd-MM-yyyy form, the same pattern used here.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()),
                ((TextView) home.findViewById(R.id.f_chat_tv_select_date)).getText().toString());

        // Thirty more days back lands on a day with no tip, so the list hides, the empty label
        // shows and the app toasts.
        day.add(Calendar.DAY_OF_MONTH, -30);
        pickDate(home, day);
        TestSupport.idleUntil(() -> home.findViewById(R.id.f_chat_tv_no_records).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.home_rv_chat).getVisibility());
        assertEquals("No tip found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remainingDaysAndDailyQuestionFollowTheService() throws Exception {
        // nanoTime makes a new address on each run, so sign-up never meets an existing account.
        String email = "chat-" + System.nanoTime() + "@example.com";
        // The sign-up reply holds the new id under data.userID, which the subscription call below
        // needs.
        String userId = new JSONObject(TestSupport.signUpOnService(email, "pw1234")).getJSONObject("data").getString("userID");
        SubscriptionHelper.getInstance().setIsSubscribe(true); // stale flag from an earlier subscription
        HomeActivity home = TestSupport.logIn(email, "pw1234");
        View entry = home.findViewById(R.id.v_drawer_tv_subscription);
        // Login must clear the stale flag from the service's answer and show the drawer's
        // subscription entry; the question box shows too, since this user has not asked today.
        TestSupport.idleUntil(() -> !SubscriptionHelper.getInstance().isSubscribe() && entry.getVisibility() == View.VISIBLE);
        row(home, TODAY);
        TestSupport.idleUntil(() -> home.findViewById(R.id.f_chat_et_message).getVisibility() == View.VISIBLE);

        // Records a six-month subscription starting today directly on the service, so only a
        // reload can tell the app about it.
        TestSupport.post("method", "subscription", "userID", userId, "transaction", "t1", "noOfMonth", "6",
                "payment_platform", "payumoney", "subscriptionDate", new SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()));
        entry.performClick(); // the drawer's subscription screen, then back to the tips by date
        // An always-true condition just lets queued work run once before the next click.
        TestSupport.idleUntil(() -> true);
        home.findViewById(R.id.v_drawer_tv_date_tips).performClick();
        row(home, TODAY);
        // Reloading the tips by date is what re-reads the subscription, after which the flag is
        // set and the drawer entry hides.
        TestSupport.idleUntil(() -> SubscriptionHelper.getInstance().isSubscribe() && entry.getVisibility() == View.GONE);
        int days = SubscriptionHelper.getInstance().getRemainingDays();
        // Six months span 181 to 184 days depending on which months are crossed, and the lower
        // bound of 180 allows for whether today is counted.
        assertTrue(days + " days", days >= 180 && days <= 184);
    }

    @Test
    public void storedCopyShowsWhenServiceGivesNothingOrOffline() throws Exception {
        HomeActivity home = TestSupport.logIn(TestSupport.SEED_EMAIL, TestSupport.SEED_PASSWORD);
        row(home, TODAY);

        TestSupport.pointAt(TestSupport.errorPage()); // the stored copy shows, and the page does not replace it
        // Reloads today's tips; with the error page the stored rows must stay in place.
        home.showChatFragment(Calendar.getInstance());
        row(home, TODAY);

        Constant.BASE_URL = "http://127.0.0.1:1/adminpanel/service.php?"; // nothing answers there
        home.showChatFragment(Calendar.getInstance());
        // With no answer at all, the list still comes from the stored copy.
        row(home, TODAY);
        row(home, "How often should couples talk about their relationship?");
        // The question box stays hidden even though no dailyquestion answer arrived.
        assertEquals(View.GONE, home.findViewById(R.id.f_chat_et_message).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline, so it toasts and shows only
        // the stored copy.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.showChatFragment(Calendar.getInstance());
        row(home, TODAY);
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeHugAndRatingAreSentAndComeBackOnTheNextLoad() {
        // A fresh user starts with no like, hug or rating on today's tip.
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pw1234"), "pw1234");
        row(home, TODAY).findViewById(R.id.r_chat_iv_heart).performClick();
        // icon() reads the resource the drawable was created from, so the wait ends once the heart
        // switches to the liked image.
        TestSupport.idleUntil(() -> icon(row(home, TODAY), R.id.r_chat_iv_heart) == R.mipmap.like);
        row(home, TODAY).findViewById(R.id.r_chat_iv_hug).performClick();
        TestSupport.idleUntil(() -> icon(row(home, TODAY), R.id.r_chat_iv_hug) == R.mipmap.hug);
        row(home, TODAY).findViewById(R.id.r_chat_iv_rate).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.d_rating_rb) != null);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.d_rating_rb)).setRating(4);
        // Submitting sends the rating of 4 and must close the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_rating_tv_submit).performClick();
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A reload rebuilds the rows, so the marks now have to come back from the service.
        home.showChatFragment(Calendar.getInstance());
        TestSupport.idleUntil(() -> icon(row(home, TODAY), R.id.r_chat_iv_heart) == R.mipmap.like
                && icon(row(home, TODAY), R.id.r_chat_iv_hug) == R.mipmap.hug);
        row(home, TODAY).findViewById(R.id.r_chat_iv_rate).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.d_rating_rb) != null);
        // The rating dialog opens preset to the stored rating; a delta of 0 demands exactly 4.
        assertEquals(4f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.d_rating_rb)).getRating(), 0f);
        ShadowDialog.getLatestDialog().findViewById(R.id.d_rating_tv_cancel).performClick();
        row(home, TODAY).findViewById(R.id.r_chat_iv_heart).performClick(); // like toggles off
        TestSupport.idleUntil(() -> icon(row(home, TODAY), R.id.r_chat_iv_heart) == R.mipmap.dislike);
    }

    @Test
    public void aRestartWithTheRatingOrMediaDialogOpenClosesIt() {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pw1234"), "pw1234");
        row(home, TODAY).findViewById(R.id.r_chat_iv_rate).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.d_rating_rb) != null);
        // Recreating the activity while the rating dialog is open must leave that dialog closed.
        HomeActivity again = TestSupport.recreate(home);
        row(again, TODAY);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // none came back without its callback

        // The add button only shows for a user who has not asked today, which holds for this fresh
        // user.
        TestSupport.idleUntil(() -> again.findViewById(R.id.f_chat_iv_add).isShown());
        again.findViewById(R.id.f_chat_iv_add).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.d_choose_media_iv_image) != null);
        // The same recreate check, this time with the media chooser dialog open.
        row(TestSupport.recreate(again), TODAY);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecycledRowKeepsItsOwnProgress() throws Exception {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pw1234"), "pw1234");
        row(home, TODAY);
        // Three items: an image, a video still uploading, and a video whose thumbnail file is
        // placed below.
        TipAdapterData image = item("i", "tip_image_2.png", false);
        TipAdapterData queued = item("v", "queued.mp4", true);
        TipAdapterData video = item("v", "tip_video.mp4", false);
        File thumb = new File(ApplicationSetting.getInstance().getVideosDir(), "T_tip_video.mp4.png");
        // Copies a thumbnail named T_ plus the video name into the videos folder, so binding item
        // 2 starts a thumbnail load.
        Files.copy(new File("stubs/service/data/media/images/tip_video_thumb.png").toPath(), thumb.toPath());
        // The adapter is built directly with a list of its own, outside the screen's list.
        TipAdapter adapter = new TipAdapter(home, Arrays.asList(image, queued, video), null);
        // A single holder is reused for every bind, the way a RecyclerView recycles rows.
        TipAdapter.ViewHolder holder = adapter.onCreateViewHolder((RecyclerView) home.findViewById(R.id.home_rv_chat), 0);
        View progress = holder.itemView.findViewById(R.id.r_chat_image_video_pb);

        adapter.onBindViewHolder(holder, 0); // the image download starts
        adapter.onBindViewHolder(holder, 1); // the holder now shows the queued video
        // Waits until Ion has nothing pending, so the image download from the first bind has
        // finished.
        TestSupport.idleUntil(() -> Ion.getDefault(home).getPendingRequestCount(AAAApplication.appContext) == 0);
        settle();
        // That download's finish must not hide the progress of the queued video the holder now
        // shows.
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Binding item 2 starts the thumbnail load; rebinding item 1 follows at once, so the load
        // finishes for the wrong item.
        adapter.onBindViewHolder(holder, 2); // the thumbnail load starts
        adapter.onBindViewHolder(holder, 1);
        settle();
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    /** Lets a second of answers come in (Picasso batches its own). */
    static void settle() {
        // Spends about a wall-clock second, idling the main looper 250 ms per pass, so Picasso's
        // batched replies are delivered.
        long until = System.currentTimeMillis() + 1000;
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return System.currentTimeMillis() > until;
        });
    }

    /**
     * Builds the least data a row needs: type, url and whether it is uploading.
     */
    private static TipAdapterData item(String type, String url, boolean uploading) {
        TipAdapterData data = new TipAdapterData();
        data.setType(type);
        data.setUrl(url);
        data.setIsUploading(uploading);
        return data;
    }

    @Test
    public void textQuestionIsQueuedAndSentByTheService() throws Exception {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pw1234"), "pw1234");
        row(home, TODAY);
        // Must come before the send click, so the app's bind finds this service's binder.
        ServiceController<UploadQuestionService> service = bindable(UploadQuestionService.class);
        ((EditText) home.findViewById(R.id.f_chat_et_message)).setText("   ");
        // A message of only spaces is refused with a toast and nothing is queued.
        home.findViewById(R.id.f_chat_iv_send).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        assertTrue(DBHelper.getInstance().getUploadList(null).isEmpty());

        ((EditText) home.findViewById(R.id.f_chat_et_message)).setText("  Is it normal to feel shy? ");
        home.findViewById(R.id.f_chat_iv_send).performClick();
        // A real message is queued as one upload entry and the box is cleared.
        assertEquals(1, DBHelper.getInstance().getUploadList(null).size());
        assertEquals("", ((EditText) home.findViewById(R.id.f_chat_et_message)).getText().toString());
        // The row shows the text trimmed: the typed text with spaces around it appears without
        // them.
        row(home, "Is it normal to feel shy?");

        // Checks the app started UploadQuestionService, then creates it to send the queued
        // question.
        runStarted(service);
        // The queue empties once the upload is done.
        TestSupport.idleUntil(() -> DBHelper.getInstance().getUploadList(null).isEmpty());
        // asked today: the next load's dailyquestion hides the box
        TestSupport.idleUntil(() -> home.findViewById(R.id.f_chat_iv_send).getVisibility() == View.GONE);
        row(home, "Is it normal to feel shy?");
        // After the upload the service has been stopped.
        assertTrue(shadowOf(home.getApplication()).getNextStoppedService() != null);
    }

    @Test
    public void audioQuestionIsCopiedQueuedAndUploadedWithItsFile() throws Exception {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pw1234"), "pw1234");
        row(home, TODAY);
        ServiceController<UploadQuestionService> service = bindable(UploadQuestionService.class);
        File picked = new File("stubs/service/data/media/audio/tip_audio.wav");
        // Picks the audio option and answers the file picker with this file.
        pickMedia(home, R.id.d_choose_media_iv_audio, picked);

        // Exactly one copy is expected in the audios folder, named with a prefix, an underscore,
        // then the picked name.
        File[] copies = new File(ApplicationSetting.getInstance().getAudiosDir()).listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().endsWith("_tip_audio.wav"));
        View queued = row(home, copies[0].getName());
        // Until it is uploaded, the queued audio row shows its progress bar.
        assertEquals(View.VISIBLE, queued.findViewById(R.id.r_chat_audio_pb).getVisibility());

        runStarted(service);
        TestSupport.idleUntil(() -> DBHelper.getInstance().getUploadList(null).isEmpty());
        TestSupport.idleUntil(() -> row(home, copies[0].getName()).findViewById(R.id.r_chat_audio_pb).getVisibility() == View.GONE);
        // The file now served at AUDIO_URL plus the copy's name must equal the picked file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), fetch(Constant.AUDIO_URL + copies[0].getName()));
    }

    @Test
    public void audioAndVideoAreDownloadedOnTapThenOpened() throws Exception {
        HomeActivity home = TestSupport.logIn(TestSupport.SEED_EMAIL, TestSupport.SEED_PASSWORD);
        // images in the list are fetched into the app's folder
        File image = new File(ApplicationSetting.getInstance().getPhotosDir(), "tip_image.png.jpg");
        // Images in the list are saved under their name with .jpg added.
        TestSupport.idleUntil(() -> image.isFile() && image.length() > 0);
        assertArrayEquals(fetch(Constant.PHOTO_URL + "tip_image.png"), Files.readAllBytes(image.toPath()));

        // Registered before the tap that binds the download service.
        ServiceController<DownloadFileService> service = bindable(DownloadFileService.class);
        // An audio file not yet on the device shows the download icon.
        assertEquals(R.mipmap.ic_download, icon(row(home, "answer_audio.wav"), R.id.r_chat_audio_iv_play_download));
        row(home, "answer_audio.wav").findViewById(R.id.r_chat_rl_audio).performClick();
        // The tap queues exactly one download entry.
        assertEquals(1, DBHelper.getInstance().getDownloadList().size());
        TestSupport.idleUntil(() -> row(home, "answer_audio.wav").findViewById(R.id.r_chat_audio_pb).getVisibility() == View.VISIBLE);
        runStarted(service);
        // Once the service has downloaded the file, the icon switches to play.
        TestSupport.idleUntil(() -> icon(row(home, "answer_audio.wav"), R.id.r_chat_audio_iv_play_download) == R.mipmap.ic_play);
        File audio = new File(ApplicationSetting.getInstance().getAudiosDir(), "answer_audio.wav");
        assertArrayEquals(fetch(Constant.AUDIO_URL + "answer_audio.wav"), Files.readAllBytes(audio.toPath()));
        // A tap on a downloaded file opens it instead of downloading it again.
        row(home, "answer_audio.wav").findViewById(R.id.r_chat_rl_audio).performClick();
        assertOpened(home, audio, "audio/*");

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        // Two days back holds a video tip.
        home.showChatFragment(day);
        String tip = "Watch: simple breathing exercises that help couples relax and reduce stress together.";
        // A new controller is needed, since the earlier one has already been created.
        service = bindable(DownloadFileService.class);
        row(home, tip).findViewById(R.id.r_chat_image_video_rl_thumb).performClick();
        runStarted(service);
        TestSupport.idleUntil(() -> icon(row(home, tip), R.id.r_chat_image_video_iv_play_download) == R.mipmap.ic_play);
        // The finished download leaves the queue empty.
        assertTrue(DBHelper.getInstance().getDownloadList().isEmpty());
        row(home, tip).findViewById(R.id.r_chat_image_video_rl_thumb).performClick();
        assertOpened(home, new File(ApplicationSetting.getInstance().getVideosDir(), "tip_video.mp4"), "video/*");
    }

    // ---- helpers (also used by ImageVideoFragmentTest) ----

    /** The shown row whose message or audio name is text, once the list shows it. */
    static View row(Activity home, String text) {
        // A one-element array, because a lambda can only capture effectively final locals.
        View[] found = new View[1];
        TestSupport.idleUntil(() -> {
            RecyclerView list = (RecyclerView) home.findViewById(R.id.home_rv_chat);
            // Only attached children are searched, so a row scrolled off screen is never found;
            // the tall qualifier in the class's Config keeps the rows on screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Checks both the message and the audio name, since audio rows show the file name
                // instead of a message.
                for (int id : new int[]{R.id.r_chat_tv_message, R.id.r_chat_audio_tv_audio_name}) {
                    TextView view = (TextView) row.findViewById(id);
                    // isShown skips a section hidden in the row's layout, because one row holds
                    // both text views.
                    if (view.isShown() && view.getText().toString().equals(text)) {
                        found[0] = row;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    static int icon(View row, int id) {
        ImageView view = (ImageView) row.findViewById(id);
        // Returns 0 for a hidden image, so a wait compares false rather than matching a drawable
        // that is not shown.
        return view.isShown() ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    private static DatePickerDialog pickDate(HomeActivity home, Calendar day) {
        // Clicking the date label opens the picker, which then is the latest dialog.
        home.findViewById(R.id.f_chat_tv_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, as updateDate expects, so the month is passed unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the date and reloads the list for it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return picker;
    }

    /** Media button, a choice of the picker dialog, then the picker (the host) answers with the file. */
    static void pickMedia(HomeActivity home, int choice, File file) {
        home.findViewById(R.id.f_chat_iv_add).performClick();
        // Waits for the chooser dialog that holds the requested option.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(choice) != null);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // The option starts a picker for result; the test answers in its place with the file's
        // Uri.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Using the absolute file gives a full file Uri for the app to read from.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
        TestSupport.idleUntil(() -> true);
    }

    /** The host's part of bindService: it hands over the binder of the service the test will create. */
    static <T extends Service> ServiceController<T> bindable(Class<T> type) {
        // buildService makes the instance without calling onCreate.
        ServiceController<T> controller = Robolectric.buildService(type);
        Application app = RuntimeEnvironment.getApplication();
        // Maps the app's bind intent to the binder from onBind(null), so bindService connects
        // before the service is created.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), controller.get().onBind(null));
        return controller;
    }

    /** Creates the service the app asked to start. */
    static void runStarted(ServiceController<?> controller) {
        Application app = RuntimeEnvironment.getApplication();
        // The app must have started this very service class.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(controller.get().getClass().getName(), started.getComponent().getClassName());
        // Clearing the started services means a later runStarted sees only new starts.
        shadowOf(app).clearStartedServices();
        // Creates the service and delivers one start command with flags 0 and start id 1.
        controller.create().startCommand(0, 1);
    }

    static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream once all bytes are read.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void assertOpened(HomeActivity home, File file, String type) {
        Intent view = shadowOf(home).getNextStartedActivity();
        // The app must open the file with a view intent carrying its file Uri and its MIME type.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals(type, view.getType());
    }
}
