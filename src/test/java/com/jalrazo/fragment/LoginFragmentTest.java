/*
 * Tests the login screen reached from the launcher through TestSupport.openLogin. fill() sets the
 * email, password and remember-me box, and signIn presses sign in and returns the intent the app
 * started. The checks follow remember-me across logouts: ticked, the next login screen comes
 * filled in; unticked, it comes empty. Bad input is refused on the screen with a toast, and a
 * wrong password shows the service's message without starting an activity or storing a user.
 */
package com.jalrazo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.LandingActivity;
import com.jalrazo.core.ApplicationSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void logInOpensHomeAndRemembersOnlyWhenTicked() {
        // newUser signs up a fresh account with this password and returns its email.
        String email = TestSupport.newUser("pw123");

        LandingActivity first = loginScreen();
        // Nothing is remembered before the first login.
        assertEquals("", text(first, R.id.f_login_et_email));
        Intent home = signIn(first, email, "pw123", true);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Starting the home screen also finishes the landing screen.
        assertTrue(first.isFinishing());
        // The logged-in user is stored in ApplicationSetting.
        assertEquals(email, ApplicationSetting.getInstance().getUserInfo().getEmailID());

        ApplicationSetting.getInstance().logout(); // as the drawer's log out does; the login screen opens again
        LandingActivity again = loginScreen();
        // After a login with remember-me ticked, the next login screen comes filled in and ticked.
        assertEquals(email, text(again, R.id.f_login_et_email));
        assertEquals("pw123", text(again, R.id.f_login_et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.f_login_cb_remember_me)).isChecked());
        // Logging in unticked drops the remembered details.
        signIn(again, email, "pw123", false);

        ApplicationSetting.getInstance().logout();
        LandingActivity third = loginScreen();
        // So after this logout the login screen is empty and unticked.
        assertEquals("", text(third, R.id.f_login_et_email));
        assertEquals("", text(third, R.id.f_login_et_password));
        assertFalse(((CheckBox) third.findViewById(R.id.f_login_cb_remember_me)).isChecked());
    }

    @Test
    public void badInputIsRefusedAndAWrongPasswordShowsTheServiceMessage() {
        String email = TestSupport.newUser("pw123");
        LandingActivity activity = loginScreen();
        // Each case holds an email, a password and the expected toast; a password of one space
        // counts as empty.
        String[][] cases = {{"", "pw123", "Please enter email id"}, {email, " ", "Please enter password"},
                {"not-an-email", "pw123", "Please enter valid email id"}};
        for (String[] c : cases) {
            fill(activity, c[0], c[1], false);
            activity.findViewById(R.id.f_login_tv_sign_in).performClick();
            // These checks run on the screen, so letting queued work run once is enough before
            // reading the toast.
            TestSupport.idleUntil(() -> true);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        fill(activity, email, "nope", false);
        activity.findViewById(R.id.f_login_tv_sign_in).performClick();
        TestSupport.idleUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password starts no activity and stores no user.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ApplicationSetting.getInstance().getUserInfo());
    }

    @Test
    public void noAnswerOrAnErrorPageShowsAnError() throws Exception {
        String email = TestSupport.newUser("pw123");
        LandingActivity activity = loginScreen();
        fill(activity, email, "pw123", false);
        // TestSupport.assertFailureShown runs the sign-in click and checks that an error is shown.
        TestSupport.assertFailureShown(() -> activity.findViewById(R.id.f_login_tv_sign_in).performClick());
        // A failed sign-in starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The launcher, then the landing screen's sign in. */
    private static LandingActivity loginScreen() {
        return TestSupport.openLogin(TestSupport.landing());
    }

    private static void fill(LandingActivity activity, String email, String password, boolean remember) {
        ((EditText) activity.findViewById(R.id.f_login_et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.f_login_et_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.f_login_cb_remember_me)).setChecked(remember);
    }

    /** Signs in and returns the activity the app started. */
    private static Intent signIn(LandingActivity activity, String email, String password, boolean remember) {
        fill(activity, email, password, remember);
        // Fills the form, then signs in through TestSupport.
        return TestSupport.signIn(activity);
    }

    private static String text(LandingActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
