/*
 * Checks the navigation drawer of HomeActivity under Robolectric. Each test gets its HomeActivity
 * from TestSupport.logIn with a new user, with TestSupport started before the test and finished
 * after it. Logging out must finish the home screen, start LandingActivity and leave
 * ApplicationSetting with no user, so that a fresh SplashActivity also goes to LandingActivity.
 * Opening About us and then Terms from the drawer must show their text and title, and must move
 * the accent colour to the open entry alone.
 */
package com.jalrazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.LandingActivity;
import com.jalrazo.activity.SplashActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.fragment.AboutUsFragment;
import com.jalrazo.fragment.TermsAndConditionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    /**
     * Reads an entry's current text colour, which the second test compares with the accent to tell
     * which entry is marked.
     */
    private static int color(HomeActivity home, int entry) {
        return ((TextView) home.findViewById(entry)).getCurrentTextColor();
    }

    @Test
    public void logOutForgetsTheUserAndOpensLanding() {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pass123"), "pass123");
        home.findViewById(R.id.v_drawer_tv_logout).performClick();
        // A one-element array lets the lambda store the Intent it finds, since a local variable
        // cannot be assigned inside a lambda.
        Intent[] next = new Intent[1];
        // Waits until LandingActivity has been started. Each getNextStartedActivity call takes one
        // Intent off the queue, so any earlier Intents for other activities are skipped.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LandingActivity.class.getName()));
        assertTrue(home.isFinishing());
        assertNull(ApplicationSetting.getInstance().getUserInfo());

        TestSupport.resetSingletons(); // the next launch
        // setup() runs create, start and resume, so SplashActivity picks its next screen at once,
        // and with no stored user that screen must be LandingActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LandingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUsAndTermsOpenFromTheDrawerAndMarkTheirEntry() {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("pass123"), "pass123");
        // The accent as a colour value, in the same form as getCurrentTextColor, so the two can be
        // compared directly.
        int accent = home.getResources().getColor(R.color.colorAccent);

        TestSupport.openFromDrawer(home, R.id.v_drawer_tv_about_us, AboutUsFragment.class);
        assertEquals(home.getString(R.string.about_us_text),
                ((TextView) home.findViewById(R.id.f_about_us_tv_text)).getText().toString());
        assertEquals(home.getString(R.string.about_us),
                ((TextView) home.findViewById(R.id.v_toolbar_tv_title)).getText().toString());
        assertEquals(accent, color(home, R.id.v_drawer_tv_about_us));
        // Only the open screen's entry carries the accent, and Date tips stands for an entry that
        // must not.
        assertNotEquals(accent, color(home, R.id.v_drawer_tv_date_tips));

        TestSupport.openFromDrawer(home, R.id.v_drawer_tv_terms_condition, TermsAndConditionFragment.class);
        assertEquals(home.getString(R.string.terms_and_condition_text),
                ((TextView) home.findViewById(R.id.f_terms_and_condition_tv_text)).getText().toString());
        assertEquals(accent, color(home, R.id.v_drawer_tv_terms_condition));
        // Opening Terms takes the accent off About us, so exactly one entry stays marked.
        assertNotEquals(accent, color(home, R.id.v_drawer_tv_about_us));
        ImageView left = (ImageView) home.findViewById(R.id.v_toolbar_iv_left);
        // After moving between drawer screens, the toolbar's left button still shows the menu
        // icon; getCreatedFromResId tells which resource the drawable came from.
        assertEquals(R.mipmap.ic_menu, shadowOf(left.getDrawable()).getCreatedFromResId());
    }
}
