/*
 * Tests the change-password screen against the shared service. It covers four cases: a successful
 * change that the service's login then honours, and local checks that run in order and stop before
 * any request. It also covers an answer that arrives after the screen is left, and two changes by
 * a remembered user followed by logout and sign-in with the stored credentials. Each test makes
 * its own user. serviceTakes() checks a password straight on the service, so the tests prove what
 * the server stored, not just what the screen reports.
 */
package com.jalrazo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.LandingActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    private static boolean serviceTakes(String email, String password) {
        // Logs in as another device would. An answer containing result "1" counts as success, and
        // any other answer as refused.
        return TestSupport.post("method", "login", "emailID", email, "password", password, "deviceToken", "")
                .contains("\"result\":\"1\"");
    }

    private static void openChangePassword(HomeActivity home) {
        TestSupport.openFromDrawer(home, R.id.v_drawer_tv_changepassword, ChangePasswordFragment.class);
    }

    private static void fill(HomeActivity home, String old, String fresh, String again) {
        ((EditText) home.findViewById(R.id.f_change_password_et_old_password)).setText(old);
        ((EditText) home.findViewById(R.id.f_change_password_et_new_password)).setText(fresh);
        ((EditText) home.findViewById(R.id.f_change_password_et_new_confirm_password)).setText(again);
    }

    /** Fills the three fields, taps the button and returns the toast it gives (waiting for the service's). */
    private static String change(HomeActivity home, String old, String fresh, String again) {
        fill(home, old, fresh, again);
        // The count is taken before the click, so the wait ends on this click's toast even when
        // its text repeats the previous one.
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.f_change_password_btn_change_password).performClick();
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** From the landing screen: sign in with "remember me" ticked; a null email keeps what the form remembers. */
    private static HomeActivity signInRemembered(LandingActivity landing, String email, String password) {
        TestSupport.openLogin(landing);
        // With a null email the form keeps what remember-me filled in, and the checkbox is left as
        // it is.
        if (email != null) {
            ((EditText) landing.findViewById(R.id.f_login_et_email)).setText(email);
            ((EditText) landing.findViewById(R.id.f_login_et_password)).setText(password);
            ((CheckBox) landing.findViewById(R.id.f_login_cb_remember_me)).setChecked(true);
        }
        return TestSupport.home(TestSupport.signIn(landing));
    }

    private static LandingActivity landingFrom(Intent intent) {
        // Built from the intent that logout recorded, since Robolectric does not start it.
        return Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
    }

    @Test
    public void changesThePasswordTheServiceThenTakes() {
        String email = TestSupport.newUser("first1");
        HomeActivity home = TestSupport.logIn(email, "first1");
        openChangePassword(home);

        assertEquals("Password changed successfully", change(home, "first1", "second2", "second2"));
        for (int field : new int[]{R.id.f_change_password_et_old_password, R.id.f_change_password_et_new_password,
                R.id.f_change_password_et_new_confirm_password}) {
            // After a success all three fields are emptied.
            assertEquals("", ((EditText) home.findViewById(field)).getText().toString());
        }
        assertTrue(serviceTakes(email, "second2"));
        assertFalse(serviceTakes(email, "first1"));
    }

    @Test
    public void checksComeInOrderAndStopBeforeTheService() {
        String email = TestSupport.newUser("first1");
        HomeActivity home = TestSupport.logIn(email, "first1");
        openChangePassword(home);

        // A single space is treated as a missing old password.
        assertEquals("Please enter old password", change(home, " ", "second2", "second2"));
        // "first" does not match the old password, so the change is refused at this step.
        assertEquals("Old password mismatch", change(home, "first", "second2", "second2"));
        assertEquals("Please enter new password", change(home, "first1", "", "second2"));
        assertEquals("Please re-enter new password", change(home, "first1", "second2", ""));
        assertEquals("New password mismatch", change(home, "first1", "second2", "second3"));
        // The comparison of the two new passwords is case-sensitive.
        assertEquals("New password mismatch", change(home, "first1", "second2", "Second2"));
        // The original password still works after all six refusals, so none of them changed it on
        // the service.
        assertTrue(serviceTakes(email, "first1"));
    }

    @Test
    public void anAnswerAfterLeavingTheScreenStillShows() {
        String email = TestSupport.newUser("first1");
        HomeActivity home = TestSupport.logIn(email, "first1");
        openChangePassword(home);
        fill(home, "first1", "second2", "second2");
        int toasts = ShadowToast.shownToastCount();
        home.findViewById(R.id.f_change_password_btn_change_password).performClick();
        // Switching to the chat screen replaces the fragment while the request is still in flight.
        home.showChatFragment(Calendar.getInstance()); // the screen is left before the answer
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The toast still appears although the fragment that asked for it is gone.
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(serviceTakes(email, "second2"));
    }

    @Test
    public void rememberedUserChangesTwiceAndSignsInAgainWithTheLatest() {
        String email = TestSupport.newUser("first1");
        HomeActivity home = signInRemembered(TestSupport.landing(), email, "first1");
        openChangePassword(home);
        assertEquals("Password changed successfully", change(home, "first1", "second2", "second2"));
        // The second change must give the first change's new password as the old one, so the app
        // kept the new password after the first change.
        assertEquals("Password changed successfully", change(home, "second2", "third3", "third3"));

        // Log out, then sign in with what the login form remembers.
        home.findViewById(R.id.v_drawer_tv_logout).performClick();
        Intent[] landing = new Intent[1];
        // Waits for the landing screen's intent in particular. An intent for any other screen is
        // consumed and the loop keeps polling.
        TestSupport.idleUntil(() -> (landing[0] = shadowOf(home).getNextStartedActivity()) != null
                && landing[0].getComponent().getClassName().equals(LandingActivity.class.getName()));
        signInRemembered(landingFrom(landing[0]), null, null); // home opens only if the service takes it
    }
}
