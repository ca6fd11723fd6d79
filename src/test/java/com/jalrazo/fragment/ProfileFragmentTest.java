/*
 * Drives the profile screen end to end under Robolectric: each test registers a fresh user on the
 * service, logs in, opens the profile from the drawer, then edits, saves and checks both the
 * on-screen fields and the user kept in ApplicationSetting. The same edit button turns editing on
 * and later saves, and saveAndWait blocks until the next toast that every save outcome shows. The
 * photo test plays the gallery and crop screens itself through pickPhoto, downloads the uploaded
 * file to compare bytes, and waits for the drawer's picture to reload.
 */
package com.jalrazo.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibhc.sexapp.R;
import com.in.intellicode.crop.Crop;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.utility.Constant;
import com.jalrazo.webservice.model.User;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    /** Logs a new user (Test User, Male, Delhi) in and opens the profile from the drawer's header. */
    private static ProfileFragment openProfile(String email) {
        TestSupport.signUpOnService(email, "pass123");
        HomeActivity home = TestSupport.logIn(email, "pass123");
        return TestSupport.openFromDrawer(home, R.id.v_drawer_rl_profile, ProfileFragment.class);
    }

    /**
     * Reads the current text of a TextView inside the fragment's own view, so it only works once
     * that view exists.
     */
    private static String text(ProfileFragment profile, int id) {
        return ((TextView) profile.getView().findViewById(id)).getText().toString();
    }

    /**
     * Uses the most recently shown AlertDialog, so the caller must open the list dialog just
     * before; any later dialog would be picked instead.
     */
    private static void chooseItem(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
    }

    private static void saveAndWait(ProfileFragment profile) {
        // The count is taken before the click and the wait is for it to grow, so a save showing
        // the same text as an earlier toast is still noticed.
        int toasts = ShadowToast.shownToastCount();
        profile.getView().findViewById(R.id.f_profile_fb_edit).performClick();
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** The width of the picture a scaled bitmap was decoded from. */
    private static int sourceWidth(Bitmap bitmap) {
        // Robolectric records the bitmap a scaled or transformed bitmap was made from; walking
        // that chain back yields the decoded picture, so a 64 px source scaled down for the drawer
        // still reports 64.
        while (shadowOf(bitmap).getCreatedFromBitmap() != null) {
            bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        }
        return bitmap.getWidth();
    }

    @Test
    public void profileShowsTheUserAndSavesEdits() {
        // The nanoTime suffix keeps the address unique across tests and runs, so sign-up on the
        // service never meets an already registered address.
        String email = "profile-" + System.nanoTime() + "@example.com";
        ProfileFragment profile = openProfile(email);
        assertEquals("Test User", text(profile, R.id.f_profile_tv_name));
        // This view shows gender and city joined by a comma, which is why the gender choice below
        // changes it.
        assertEquals("Male,Delhi", text(profile, R.id.edit_profile_address));
        assertEquals("Male", text(profile, R.id.f_profile_tv_gender));
        assertEquals("9999999999", text(profile, R.id.f_profile_et_contact_number));
        assertEquals(email, text(profile, R.id.f_profile_et_email));
        assertEquals("01-01-1990", text(profile, R.id.f_profile_tv_dob));
        EditText contact = (EditText) profile.getView().findViewById(R.id.f_profile_et_contact_number);
        assertFalse(contact.isEnabled());

        profile.getView().findViewById(R.id.f_profile_fb_edit).performClick();
        assertTrue(contact.isEnabled());
        contact.setText("8888888888");
        profile.getView().findViewById(R.id.f_profile_tv_gender).performClick();
        chooseItem(1);
        assertEquals("Female,Delhi", text(profile, R.id.edit_profile_address));
        saveAndWait(profile);

        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        // Reading the stored user checks that a successful save also updates the locally kept
        // user, not only the screen.
        User stored = ApplicationSetting.getInstance().getUserInfo();
        assertEquals("8888888888", stored.getContactNo());
        assertEquals("Female", stored.getGender());
        assertFalse(contact.isEnabled());
    }

    @Test
    public void pickedPhotoIsSentAndTheDrawerFollows() throws Exception {
        ProfileFragment profile = openProfile("photo-" + System.nanoTime() + "@example.com");
        // The activity is kept because the drawer view checked at the end lives in it, not in the
        // fragment.
        Activity home = profile.getActivity();
        profile.getView().findViewById(R.id.f_profile_fb_edit).performClick();
        byte[] picture = pickPhoto(profile);
        saveAndWait(profile);

        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        String photo = ApplicationSetting.getInstance().getUserInfo().getPhoto();
        // The stored photo value is resolved against the photo base URL; the served bytes must
        // equal the picked picture, showing it went up unchanged.
        try (InputStream in = new URL(Constant.BASE_PHOTO_URL + photo).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
        // The drawer's picture is loaded from the new photo (64 px wide) in place of the launcher icon.
        ImageView drawerPicture = (ImageView) home.findViewById(R.id.v_drawer_iv_profile_blur);
        TestSupport.idleUntil(() -> {
            // Advancing the main looper clock on every check lets delayed deliveries go out until
            // the drawable appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso batches its answers
            return drawerPicture.getDrawable() instanceof BitmapDrawable
                    && sourceWidth(((BitmapDrawable) drawerPicture.getDrawable()).getBitmap()) == 64;
        });
    }

    /**
     * Picks the photo from the gallery: the gallery answers with a picture; the crop screen writes
     * the square copy and answers with it.
     */
    private static byte[] pickPhoto(ProfileFragment profile) throws Exception {
        profile.getView().findViewById(R.id.f_profile_civ_thumb).performClick();
        chooseItem(0); // gallery
        // Consuming the chooser here means the next getNextStartedActivityForResult call returns
        // the crop request.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(profile.getActivity()).getNextStartedActivityForResult().intent.getAction());
        byte[] picture = Files.readAllBytes(Paths.get("stubs/service/data/media/images/tip_image_2.png"));
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), picture);
        // The pick result goes straight into the fragment with its gallery request code; handling
        // it starts the crop screen read on the next line.
        profile.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile.getActivity()).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is played by writing the same bytes to the output path the fragment asked for,
        // so the upload can be compared with picture.
        Files.write(Paths.get(output.getPath()), picture);
        profile.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        return picture;
    }

    @Test
    public void failedSaveWithOrWithoutAPhotoShowsAnErrorAndStaysEditable() throws Exception {
        ProfileFragment profile = openProfile("fail-" + System.nanoTime() + "@example.com");
        View save = profile.getView().findViewById(R.id.f_profile_fb_edit);
        // This first click turns editing on, so each click passed to assertFailureShown is a save;
        // the second runs after a photo is picked, covering the save with an upload.
        save.performClick();
        TestSupport.assertFailureShown(save::performClick);
        pickPhoto(profile);
        TestSupport.assertFailureShown(save::performClick);
        // An enabled email field shows the screen stayed in edit mode after both failures.
        assertTrue(profile.getView().findViewById(R.id.f_profile_et_email).isEnabled());
    }

    @Test
    public void failedSaveStaysEditableWithTheServiceMessage() {
        String taken = "taken-" + System.nanoTime() + "@example.com";
        // A second account is registered first so changing this user's email to its address is
        // refused by the service.
        TestSupport.signUpOnService(taken, "pass123");
        String email = "mine-" + System.nanoTime() + "@example.com";
        ProfileFragment profile = openProfile(email);
        profile.getView().findViewById(R.id.f_profile_fb_edit).performClick();
        EditText emailField = (EditText) profile.getView().findViewById(R.id.f_profile_et_email);
        emailField.setText(taken);
        saveAndWait(profile);

        assertEquals("Email address is already registered", ShadowToast.getTextOfLatestToast());
        assertTrue(emailField.isEnabled());
        // The stored user keeps the original email, so a refused save leaves local data unchanged.
        assertEquals(email, ApplicationSetting.getInstance().getUserInfo().getEmailID());
    }
}
