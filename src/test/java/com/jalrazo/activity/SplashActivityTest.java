/*
 * Checks the launcher's one decision. With no stored user it opens the landing screen and
 * finishes. With a stored user it opens the home screen. The second test stores a user, then
 * clears the in-memory singletons, so the launcher must read the user back from storage as it
 * would after a process restart.
 */
package com.jalrazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrazo.TestSupport;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.webservice.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    @Test
    public void launcherOpensLandingWithoutStoredUser() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself after starting the next screen.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void launcherOpensHomeForStoredUser() {
        User user = new User();
        user.setUserID("1");
        user.setFirstName("Asha");
        user.setGender("Female");
        // Only an id, a first name and a gender are set. The other fields stay unset.
        ApplicationSetting.getInstance().setUserInfo(user);
        TestSupport.resetSingletons(); // as after a restart: the user comes back from storage

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // home() also waits for the day's tip. A fragment in the container shows that the home
        // screen built its first screen for this user.
        assertTrue(TestSupport.home(next).getSupportFragmentManager()
                .findFragmentById(com.ibhc.sexapp.R.id.a_home_rl_container) != null);
    }
}
