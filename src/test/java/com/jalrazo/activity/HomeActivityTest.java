/*
 * Checks the back button's interstitial rule on the home screen. An unsubscribed user sees an ad
 * on each back press, first when leaving the subscription screen and then when leaving the app. A
 * subscribed user leaves with no ad. Each test makes its own user on the shared service. The
 * subscription is posted straight to the service before login, so the app learns of it only from
 * its own status request.
 */
package com.jalrazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonParser;
import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.core.SubscriptionHelper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    @Test
    public void backShowsTheInterstitialWhileNotSubscribed() {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("secret1"), "secret1");
        shadowOf(Looper.getMainLooper()).idle(); // the first ad has loaded
        int shown = InterstitialAd.getShowCount();
        home.findViewById(R.id.v_drawer_tv_subscription).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed(); // back to the day's tip
        assertFalse(home.isFinishing());
        // Show counts are compared with the count at the start, since the counter is static and
        // other tests also raise it.
        assertEquals(shown + 1, InterstitialAd.getShowCount());

        shadowOf(Looper.getMainLooper()).idle(); // the ad is closed, the next one loads
        home.onBackPressed();
        assertEquals(shown + 2, InterstitialAd.getShowCount());
        // The second back press finishes the activity even though an ad was shown.
        assertTrue(home.isFinishing());
    }

    @Test
    public void subscribedUserSeesNoInterstitial() {
        String email = "ad-" + System.nanoTime() + "@example.com";
        // The user ID comes from the sign-up answer's data.userID and is needed for the
        // subscription post.
        String userId = JsonParser.parseString(TestSupport.signUpOnService(email, "secret1")).getAsJsonObject()
                .getAsJsonObject("data").get("userID").getAsString();
        // Dating the subscription today in dd-MM-yyyy makes its six months start now.
        TestSupport.post("method", "subscription", "userID", userId, "transaction", "T1", "noOfMonth", "6",
                "subscriptionDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                "payment_platform", "payumoney");
        HomeActivity home = TestSupport.logIn(email, "secret1");
        // Waits for the app's own status request. Without this wait, back could run before the
        // helper knows the user is subscribed.
        TestSupport.idleUntil(() -> SubscriptionHelper.getInstance().isSubscribe());

        int shown = InterstitialAd.getShowCount();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, InterstitialAd.getShowCount());
        assertTrue(home.isFinishing());
    }
}
