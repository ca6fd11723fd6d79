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

    private static HomeActivity signUpAndLogIn() {
        String email = "drawer-" + System.nanoTime() + "@example.com";
        TestSupport.signUpOnService(email, "pass123");
        return TestSupport.logIn(email, "pass123");
    }

    private static void open(HomeActivity home, int entry, Class<?> screen) {
        home.findViewById(entry).performClick();
        TestSupport.idleUntil(() -> screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.a_home_rl_container)));
    }

    private static int color(HomeActivity home, int entry) {
        return ((TextView) home.findViewById(entry)).getCurrentTextColor();
    }

    @Test
    public void logOutForgetsTheUserAndOpensLanding() {
        HomeActivity home = signUpAndLogIn();
        home.findViewById(R.id.v_drawer_tv_logout).performClick();
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LandingActivity.class.getName()));
        assertTrue(home.isFinishing());
        assertNull(ApplicationSetting.getInstance().getUserInfo());

        TestSupport.resetSingletons(); // the next launch
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LandingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUsAndTermsOpenFromTheDrawerAndMarkTheirEntry() {
        HomeActivity home = signUpAndLogIn();
        int accent = home.getResources().getColor(R.color.colorAccent);

        open(home, R.id.v_drawer_tv_about_us, AboutUsFragment.class);
        assertEquals(home.getString(R.string.about_us_text),
                ((TextView) home.findViewById(R.id.f_about_us_tv_text)).getText().toString());
        assertEquals(home.getString(R.string.about_us),
                ((TextView) home.findViewById(R.id.v_toolbar_tv_title)).getText().toString());
        assertEquals(accent, color(home, R.id.v_drawer_tv_about_us));
        assertNotEquals(accent, color(home, R.id.v_drawer_tv_date_tips));

        open(home, R.id.v_drawer_tv_terms_condition, TermsAndConditionFragment.class);
        assertEquals(home.getString(R.string.terms_and_condition_text),
                ((TextView) home.findViewById(R.id.f_terms_and_condition_tv_text)).getText().toString());
        assertEquals(accent, color(home, R.id.v_drawer_tv_terms_condition));
        assertNotEquals(accent, color(home, R.id.v_drawer_tv_about_us));
        ImageView left = (ImageView) home.findViewById(R.id.v_toolbar_iv_left);
        assertEquals(R.mipmap.ic_menu, shadowOf(left.getDrawable()).getCreatedFromResId());
    }
}
