/*
 * Tests questions with a picture or a video. ask() picks a file through
 * ChatFragmentTest.pickMedia, checks that the ImageVideoFragment preview replaced the chat in the
 * home container, sends a caption, then checks the copy in the app's media folder, the one queued
 * upload, and the upload done by the started service. It returns the copy's name so the test can
 * fetch the file back from the service and compare bytes. Offline, the add button must toast and
 * open no chooser.
 */
package com.jalrazo.fragment;

import static com.jalrazo.fragment.ChatFragmentTest.bindable;
import static com.jalrazo.fragment.ChatFragmentTest.fetch;
import static com.jalrazo.fragment.ChatFragmentTest.pickMedia;
import static com.jalrazo.fragment.ChatFragmentTest.row;
import static com.jalrazo.fragment.ChatFragmentTest.runStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.db.helper.DBHelper;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.UploadQuestionService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A question with media: the picker's file is previewed in ImageVideoFragment, copied, queued and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ImageVideoFragmentTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    @Test
    public void imageQuestionIsPreviewedCopiedAndUploaded() throws Exception {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pw1234"), "pw1234");
        row(home, ChatFragmentTest.TODAY);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.f_chat_iv_add).performClick();
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> true);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either no dialog was ever shown, or the latest one is not the media chooser.
        assertTrue(latest == null || latest.findViewById(R.id.d_choose_media_iv_image) == null);
        shadowOf(cm).setActiveNetworkInfo(online);

        // A picture's preview hides the play icon, so GONE is expected.
        String name = ask(home, R.id.d_choose_media_iv_image, "stubs/service/data/media/images/tip_image.png",
                ApplicationSetting.getInstance().getPhotosDir(), View.GONE);
        // The file served at PHOTO_URL plus the copy's name must equal the picked image byte for
        // byte.
        assertArrayEquals(fetch(Constant.PHOTO_URL + name),
                Files.readAllBytes(new File("stubs/service/data/media/images/tip_image.png").toPath()));
    }

    @Test
    public void videoQuestionIsPreviewedCopiedAndUploaded() throws Exception {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pw1234"), "pw1234");
        row(home, ChatFragmentTest.TODAY);
        // A video's preview shows the play icon, so VISIBLE is expected.
        String name = ask(home, R.id.d_choose_media_iv_video, "stubs/service/data/media/video/tip_video.mp4",
                ApplicationSetting.getInstance().getVideosDir(), View.VISIBLE);
        assertArrayEquals(fetch(Constant.VIDEO_URL + name),
                Files.readAllBytes(new File("stubs/service/data/media/video/tip_video.mp4").toPath()));
    }

    @Test
    public void aRestartOnThePreviewGoesBackToTheChat() {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pw1234"), "pw1234");
        row(home, ChatFragmentTest.TODAY);
        pickMedia(home, R.id.d_choose_media_iv_image, new File("stubs/service/data/media/images/tip_image.png"));
        // Picking a file puts the preview in the home container.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.a_home_rl_container) instanceof ImageVideoFragment);
        // After a restart on the preview, the chat with today's tip shows again.
        row(TestSupport.recreate(home), ChatFragmentTest.TODAY);
    }

    /** Picks the file, sends it from the preview with a caption, runs the upload; returns the copy's name. */
    private static String ask(HomeActivity home, int choice, String path, String folder, int play) throws Exception {
        // Registered before the send that binds the upload service.
        ServiceController<UploadQuestionService> service = bindable(UploadQuestionService.class);
        File picked = new File(path);
        pickMedia(home, choice, picked);
        Fragment preview = home.getSupportFragmentManager().findFragmentById(R.id.a_home_rl_container);
        assertTrue(preview instanceof ImageVideoFragment);
        assertEquals(play, home.findViewById(R.id.f_image_video_iv_play).getVisibility());
        ((EditText) home.findViewById(R.id.f_image_video_et_message)).setText("What about this?");
        // Sending copies the file, queues the question and returns to the chat.
        home.findViewById(R.id.f_image_video_iv_send).performClick();

        File copy = null;
        // Finds the copy by its ending, an underscore then the picked name; if several match, the
        // last listed wins.
        for (File file : new File(folder).listFiles()) {
            if (file.getName().endsWith("_" + picked.getName())) {
                copy = file;
            }
        }
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));
        // The question is queued exactly once.
        assertEquals(1, DBHelper.getInstance().getUploadList(null).size());
        // back on the chat, the question shows as uploading
        TestSupport.idleUntil(() -> row(home, "What about this?").findViewById(R.id.r_chat_image_video_pb).isShown());

        // Starts the upload service the app asked for.
        runStarted(service);
        TestSupport.idleUntil(() -> DBHelper.getInstance().getUploadList(null).isEmpty());
        // Once uploaded, the user has asked today, so the add button hides.
        TestSupport.idleUntil(() -> home.findViewById(R.id.f_chat_iv_add).getVisibility() == View.GONE);
        row(home, "What about this?");
        return copy.getName();
    }
}
