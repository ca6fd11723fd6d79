/*
 * Tests the forgot-password dialog reached from the landing screen against the stub service.
 * openDialog clicks the link and waits for a new ForgotPasswordDialog that is showing; send types
 * an email and presses send, then lets queued work run. Checks read the latest toast: the dialog's
 * own checks toast at once, while service replies are awaited with idleUntil.
 */
package com.jalrazo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.LandingActivity;
import com.jalrazo.dailog.ForgotPasswordDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void sendsTheEmailAndShowsTheServiceMessage() {
        Dialog dialog = openDialog(TestSupport.landing());
        send(dialog, TestSupport.SEED_EMAIL);
        // A valid email closes the dialog before the service answers.
        assertFalse(dialog.isShowing());
        TestSupport.idleUntil(() -> "Your password has been sent to your email address".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rejectsBadEmailsInTheDialogAndShowsTheServiceError() {
        LandingActivity activity = TestSupport.landing();
        Dialog dialog = openDialog(activity);
        // A blank email is refused by the dialog itself.
        send(dialog, " ");
        assertEquals(dialog.getContext().getString(R.string.please_enter_email), ShadowToast.getTextOfLatestToast());
        // An address the dialog judges invalid is refused too, and the dialog stays open.
        send(dialog, "riya@example");
        assertEquals(dialog.getContext().getString(R.string.please_enter_valid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.d_forgot_password_tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        // A fresh address passes the dialog's checks and reaches the service, which answers that
        // it is unknown.
        send(openDialog(activity), "nobody-" + System.nanoTime() + "@example.com");
        TestSupport.idleUntil(() -> "Email address is not registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noAnswerOrAnErrorPageShowsAnError() throws Exception {
        LandingActivity activity = TestSupport.landing();
        // TestSupport.assertFailureShown runs the send and checks that an error is shown.
        TestSupport.assertFailureShown(() -> send(openDialog(activity), TestSupport.SEED_EMAIL));
    }

    @Test
    public void aRestartWithTheDialogOpenClosesItAndItOpensAgain() {
        LandingActivity activity = TestSupport.landing();
        Dialog dialog = openDialog(activity);
        LandingActivity again = TestSupport.recreate(activity);
        TestSupport.idleUntil(() -> true);
        // The restart closes the open dialog.
        assertFalse(dialog.isShowing());
        // The latest dialog is still the closed one, so no dialog was rebuilt by the restart.
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // none came back without its callback
        send(openDialog(again), TestSupport.SEED_EMAIL);
        TestSupport.idleUntil(() -> "Your password has been sent to your email address".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The landing screen's forgot password link. */
    private static Dialog openDialog(LandingActivity activity) {
        // Remembering the dialog already shown makes the wait below require a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.f_landing_tv_forgot_password).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ForgotPasswordDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void send(Dialog dialog, String email) {
        ((EditText) dialog.findViewById(R.id.d_forgot_password_et_email)).setText(email);
        dialog.findViewById(R.id.d_forgot_password_tv_send).performClick();
        TestSupport.idleUntil(() -> true);
    }
}
