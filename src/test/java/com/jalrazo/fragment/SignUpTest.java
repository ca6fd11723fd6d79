/*
 * Exercises the two-step sign-up on the landing screen: secondStep fills the first step and moves
 * on, fillSecondStep and pickItem complete the second, and submitAndOpenHome submits and checks
 * that the landing activity finishes into HomeActivity with the user stored in ApplicationSetting.
 * Photos come from playing the gallery, camera and crop screens: png writes the files those apps
 * would write, and results are delivered through the shadow activity. restartApp drops a held
 * capture helper to imitate the process dying while an outside screen is open, and assertUploaded
 * checks which file reached the service by downloading it again.
 */
package com.jalrazo.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.LandingActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.utility.Constant;
import com.jalrazo.webservice.model.User;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void signUpWithoutPhotoStoresTheUserAndOpensHome() {
        // The nanoTime suffix keeps the address unused on the service.
        String email = "signup-" + System.nanoTime() + "@example.com";
        LandingActivity activity = secondStep(email);
        // Gender item 1 is the one expected below to read Female.
        fillSecondStep(activity, 1, "9876543210", true);
        submitAndOpenHome(activity);
        User user = ApplicationSetting.getInstance().getUserInfo();
        // All fields are joined into one string so a failure shows every stored value at once; the
        // date is the picker's 1990, month index 2, day 5, shown day-month-year.
        assertEquals("Asha Rao " + email + " 05-03-1990 Female Pune 9876543210", user.getFirstName() + " "
                + user.getLastName() + " " + user.getEmailID() + " " + user.getDateOfBirth() + " " + user.getGender()
                + " " + user.getCity() + " " + user.getContactNo());
        assertNull(user.getPhoto());
        // Logging in on the service with the chosen password shows the account exists there; the
        // raw response is the assertion message so a failure prints it.
        String login = TestSupport.post("method", "login", "emailID", email, "password", "pw123", "deviceToken", "");
        assertTrue(login, login.contains("\"result\":\"1\"") && login.contains("\"pincode\":\"411001\""));
        // the chosen password is kept for change-password's old-password check
        assertEquals("pw123", ApplicationSetting.getInstance().getPassword());
    }

    @Test
    public void cameraPhotoIsCroppedAndUploadedThoughTheAppRestartsDuringTheCrop() throws Exception {
        LandingActivity activity = secondStep("camera-" + System.nanoTime() + "@example.com");
        IntentForResult capture = startCamera(activity);
        // The camera writes to the EXTRA_OUTPUT path the app put in the capture intent, so a 64 px
        // PNG is placed there before the result arrives.
        File shot = png(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 64);
        // The camera result carries no data intent, so the app must take the photo from the output
        // path it chose.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // With restart true the process restarts while the crop screen is open, and the 32 px crop
        // must still be the photo shown and uploaded.
        assertUploaded(activity, cropScreen(activity, shot, true));
    }

    @Test
    public void cameraPhotoOutlastsARestartWhileTheCameraIsOpen() throws Exception {
        LandingActivity activity = secondStep("restart-" + System.nanoTime() + "@example.com");
        IntentForResult capture = startCamera(activity);
        File shot = png(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 64);
        restartApp();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The condition holds at once, so the call serves only for the idling idleUntil performs
        // before its check.
        TestSupport.idleUntil(() -> true);
        assertUploaded(activity, shot); // as taken: the crop choice went with the process
    }

    @Test
    public void failedSignUpWithOrWithoutAPhotoShowsAnError() throws Exception {
        LandingActivity activity = secondStep("failed-" + System.nanoTime() + "@example.com");
        // The form is filled validly so each submit inside assertFailureShown passes the local
        // checks; the second follows a gallery photo so the path with an upload is covered too.
        fillSecondStep(activity, 0, "9876543210", true);
        TestSupport.assertFailureShown(() -> activity.findViewById(R.id.f_sign_up_second_tv_submit).performClick());
        pickFromGallery(activity);
        TestSupport.assertFailureShown(() -> activity.findViewById(R.id.f_sign_up_second_tv_submit).performClick());
        // The landing activity still running shows neither failure moved on to home.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRestartOnTheSecondStepStartsAgainFromTheLanding() {
        // Recreating the activity on the second step must bring back the landing screen, seen by
        // its sign-up button reappearing.
        LandingActivity activity = TestSupport.recreate(secondStep("again-" + System.nanoTime() + "@example.com"));
        TestSupport.idleUntil(() -> activity.findViewById(R.id.f_landing_tv_sign_up) != null);
    }

    @Test
    public void firstStepNeedsEachField() {
        LandingActivity activity = signUpScreen();
        // Each row holds the text typed at that step and the toast expected next; fields gives the
        // view for that text, 0 meaning nothing is typed. Step 0 types nothing and gets the
        // first-name message, step 3 types an address without a domain and gets the valid-email
        // message, step 5 (null) picks the birth date instead and gets the password message since
        // no password was entered.
        String[][] steps = {{"", "Please enter first name"}, {"Asha", "Please enter last name"},
                {"Rao", "Please enter email id"}, {"asha@", "Please enter valid email id"},
                {"asha@example.com", "Please select date of birth"}, {null, "Please enter password"}};
        int[] fields = {0, R.id.f_sign_up_first_et_first_name, R.id.f_sign_up_first_et_last_name,
                R.id.f_sign_up_first_et_email, R.id.f_sign_up_first_et_email, 0};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][0] == null) {
                pickBirthDate(activity);
            } else if (fields[i] != 0) {
                setText(activity, fields[i], steps[i][0]);
            }
            activity.findViewById(R.id.f_sign_up_first_tv_next).performClick();
            TestSupport.idleUntil(() -> true);
            assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
            // No submit button means the form stayed on the first step.
            assertNull(activity.findViewById(R.id.f_sign_up_second_tv_submit));
        }
    }

    @Test
    public void secondStepNeedsEachFieldAndShowsTheServiceError() {
        // The seed address is already registered, giving the service error at the end once every
        // local check passes.
        LandingActivity activity = secondStep(TestSupport.SEED_EMAIL);
        String[] toasts = {"Please select gender", "Please enter city", "Please enter pin code",
                "Please enter contact number in range 10 to 13", "Please enter contact number in range 10 to 13",
                "Please agree with terms and condition"};
        // Each pass fixes one more field and checks the next toast: pass 0 lacks gender, pass 1
        // picks gender but leaves city empty, pass 2 leaves pin code empty, pass 3 gives nine
        // digits and pass 4 fourteen characters, both outside 10 to 13, and pass 5 gives thirteen
        // characters, leaving only the unticked terms box.
        for (int i = 0; i < toasts.length; i++) {
            if (i == 1) {
                pickItem(activity, R.id.f_sign_up_second_tv_gender, 0);
            }
            setText(activity, R.id.f_sign_up_second_et_city, i >= 2 ? "Pune" : "");
            setText(activity, R.id.f_sign_up_second_et_pincode, i >= 3 ? "411001" : "");
            setText(activity, R.id.f_sign_up_second_et_contact_number, i == 3 ? "987654321" : i == 4 ? "+9198765432101" : "+919876543210");
            activity.findViewById(R.id.f_sign_up_second_tv_submit).performClick();
            TestSupport.idleUntil(() -> true);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) activity.findViewById(R.id.f_sign_up_second_cb_terms_and_condition)).setChecked(true);
        activity.findViewById(R.id.f_sign_up_second_tv_submit).performClick();
        TestSupport.idleUntil(() -> "Email address is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means the refused sign-up did not move on to home.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPhotoAndGenderOutlastTheTermsAndThePhotoIsUploaded() throws Exception {
        LandingActivity activity = secondStep("gallery-" + System.nanoTime() + "@example.com");
        // Photo and gender are chosen before visiting the terms screen so the test can check both
        // survive the trip back.
        File cropped = pickFromGallery(activity);
        pickItem(activity, R.id.f_sign_up_second_tv_gender, 1);
        activity.findViewById(R.id.f_signup_second_tv_terms_condition).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.f_terms_and_condition_tv_text) != null);
        assertEquals(activity.getString(R.string.terms_and_condition_text),
                ((TextView) activity.findViewById(R.id.f_terms_and_condition_tv_text)).getText().toString());
        assertEquals(activity.getString(R.string.terms_and_condition), 
                ((TextView) activity.findViewById(R.id.v_toolbar_tv_title)).getText().toString());
        // The toolbar's left icon returns from the terms screen to the second step.
        activity.findViewById(R.id.v_toolbar_iv_left).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.f_sign_up_second_tv_submit) != null);
        assertNull(activity.findViewById(R.id.f_terms_and_condition_tv_text));
        assertEquals("Female", ((TextView) activity.findViewById(R.id.f_sign_up_second_tv_gender)).getText().toString());
        // assertUploaded refills gender with item 0, so the upload check does not rely on the kept
        // gender checked just above.
        assertUploaded(activity, cropped);
    }

    /** The launcher, then the landing screen's sign up. */
    private static LandingActivity signUpScreen() {
        LandingActivity activity = TestSupport.landing();
        activity.findViewById(R.id.f_landing_tv_sign_up).performClick();
        // The first step's next button existing means the fragment switch has completed.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.f_sign_up_first_tv_next) != null);
        return activity;
    }

    /** The first step filled in (birth date from its picker) and next. */
    private static LandingActivity secondStep(String email) {
        LandingActivity activity = signUpScreen();
        setText(activity, R.id.f_sign_up_first_et_first_name, "Asha");
        setText(activity, R.id.f_sign_up_first_et_last_name, "Rao");
        setText(activity, R.id.f_sign_up_first_et_email, email);
        setText(activity, R.id.f_sign_up_first_et_password, "pw123");
        pickBirthDate(activity);
        activity.findViewById(R.id.f_sign_up_first_tv_next).performClick();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.f_sign_up_second_tv_submit) != null);
        return activity;
    }

    private static void pickBirthDate(LandingActivity activity) {
        activity.findViewById(R.id.f_sign_up_first_tv_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March; the screen later shows this date as
        // 05-03-1990.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close ensures the chosen date has been handled before the
        // caller continues.
        TestSupport.idleUntil(() -> !picker.isShowing());
    }

    private static void fillSecondStep(LandingActivity activity, int gender, String contact, boolean terms) {
        pickItem(activity, R.id.f_sign_up_second_tv_gender, gender);
        setText(activity, R.id.f_sign_up_second_et_city, "Pune");
        setText(activity, R.id.f_sign_up_second_et_pincode, "411001");
        setText(activity, R.id.f_sign_up_second_et_contact_number, contact);
        ((CheckBox) activity.findViewById(R.id.f_sign_up_second_cb_terms_and_condition)).setChecked(terms);
    }

    /** Clicks the view, then the item of the list dialog it opened. */
    private static void pickItem(LandingActivity activity, int id, int item) {
        activity.findViewById(id).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, item, item);
    }

    private static void choosePhotoSource(LandingActivity activity, int item) {
        pickItem(activity, R.id.f_sign_up_second_civ_profile_pic, item);
        TestSupport.idleUntil(() -> true);
    }

    /** The photo source's gallery choice: the gallery answers with a picture, then the crop screen; returns the crop. */
    private static File pickFromGallery(LandingActivity activity) throws Exception {
        choosePhotoSource(activity, 0);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked file is written to the app's photos directory at 64 px, so it differs from
        // the 32 px crop written later.
        File picked = png(new File(ApplicationSetting.getInstance().getPhotosDir(), "picked.png"), 64);
        // The result reaches the sign-up screen that started the chooser, which then starts the
        // crop screen that cropScreen reads.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return cropScreen(activity, picked, false);
    }

    /** The photo source's camera choice, with a camera app on the device; returns what it started. */
    private static IntentForResult startCamera(LandingActivity activity) {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registering an activity that answers ACTION_IMAGE_CAPTURE in the default category gives
        // the implicit capture intent something to resolve to.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        choosePhotoSource(activity, 1);
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        return capture;
    }

    /**
     * Plays the crop screen the app started on the source: writes the cropped file and answers OK
     * with it; with restart, the app's process restarts while the crop screen is open.
     */
    private static File cropScreen(LandingActivity activity, File source, boolean restart) throws Exception {
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Only the low 16 bits are compared because the support library puts a fragment's index in
        // the upper bits of request codes it starts.
        assertEquals(Crop.REQUEST_CROP, crop.requestCode & 0xffff);
        assertEquals(Uri.fromFile(source), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is written smaller than its source so the uploaded bytes reveal whether the
        // crop or the original went up.
        File cropped = png(new File(output.getPath()), 32);
        if (restart) {
            // Restarting between the crop's start and its result imitates the process dying while
            // the crop screen is in front.
            restartApp();
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        TestSupport.idleUntil(() -> true);
        return cropped;
    }

    /** The cropped photo shows in the round picture, goes up with the sign-up and is served back. */
    private static void assertUploaded(LandingActivity activity, File cropped) throws Exception {
        ImageView picture = (ImageView) activity.findViewById(R.id.f_sign_up_second_civ_profile_pic);
        // Robolectric records the path a bitmap was decoded from, so this checks the round picture
        // was loaded from the crop file itself.
        assertEquals(cropped.getAbsolutePath(), shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath());
        fillSecondStep(activity, 0, "9876543210", true);
        submitAndOpenHome(activity);
        String photo = ApplicationSetting.getInstance().getUserInfo().getPhoto();
        // The stored photo value is resolved against the photo base URL; the served bytes must
        // equal the file on disk.
        try (InputStream in = new URL(Constant.BASE_PHOTO_URL + photo).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }

    private static void submitAndOpenHome(LandingActivity activity) {
        activity.findViewById(R.id.f_sign_up_second_tv_submit).performClick();
        // A successful sign-up finishes the landing activity, and the next activity it started
        // must be HomeActivity.
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void setText(LandingActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The app's process restarts: the capture helper it held is gone. */
    private static void restartApp() {
        // Clears the static field named instance on that class, leaving it as a freshly started
        // process would have it.
        TestSupport.clear("com.in.intellicode.utility.ImageCaptureUtilActivity", "instance");
    }

    /** Writes a square PNG of the given size, as a gallery, camera or crop screen would. */
    private static File png(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap suffices because only size and bytes are compared; PNG is
            // lossless, so the quality argument has no effect.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
