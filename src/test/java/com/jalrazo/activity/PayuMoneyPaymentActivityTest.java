/*
 * Drives a subscription purchase from the drawer through the payment screen. That screen fetches a
 * hash from the service, hands the parameters to the payment SDK and reacts to the SDK's result
 * with dialogs and a new home screen. The first test follows an unpaid result, then a paid one,
 * and checks the remaining days the service reports. The second test breaks the hash step in two
 * ways and checks that no payment starts. The merchant key is static, so it is captured per test
 * instance and written back in tearDown.
 */
package com.jalrazo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ibhc.sexapp.R;
import com.jalrazo.TestSupport;
import com.jalrazo.core.SubscriptionHelper;
import com.jalrazo.utility.Constant;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayuMoneyPaymentActivityTest {

    /**
     * Captured before any test changes it, so an emptied key does not leak into later tests.
     */
    private final String merchantKey = Constant.MERCHANT_KEY_LIVE;

    @Before
    public void setUp() {
        TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
        Constant.MERCHANT_KEY_LIVE = merchantKey;
    }

    @Test
    public void subscribesForTwelveMonthsFromTheDrawer() {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("secret1"), "secret1");
        home.findViewById(R.id.v_drawer_tv_subscription).performClick();
        TestSupport.idleUntil(() -> home.findViewById(R.id.f_subscription_tv_payumoney) != null);
        // A fresh user has no subscription, so the screen starts at zero days.
        assertEquals("Remaining days: 0", text(home, R.id.f_subscription_tv_remaining_days));

        PayuMoneyPaymentActivity pay = openPayment(home);
        pay.findViewById(R.id.f_subscription_twelve_month_payumoney).performClick();
        // the hash page answers, the stand-in SDK starts and answers unpaid
        AlertDialog cancelled = awaitDialog("cancelled");
        assertEquals(128, PayUmoneySdkInitilizer.getPendingPaymentParam().getParams().get("hash").length());
        cancelled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancelled payment leaves the user unsubscribed.
        assertFalse(SubscriptionHelper.getInstance().isSubscribe());

        // Delivering RESULT_OK with a paymentId reaches the payment screen's result handling,
        // whose success dialog quotes that id.
        PayUmoneySdkInitilizer.deliverResult(Activity.RESULT_OK, new Intent().putExtra("paymentId", "PAY42"));
        awaitDialog("Payment Success Id : PAY42").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // Confirming the dialog starts a new home screen and finishes the payment screen.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(pay.isFinishing());
        assertTrue(SubscriptionHelper.getInstance().isSubscribe());

        // the new home screen asks the service, which reports the twelve months bought
        HomeActivity again = TestSupport.home(next[0]);
        LocalDate today = LocalDate.now();
        // The exact calendar days in twelve months from today: 365, or 366 when a 29 February
        // falls inside.
        int days = (int) ChronoUnit.DAYS.between(today, today.plusMonths(12));
        TestSupport.idleUntil(() -> SubscriptionHelper.getInstance().getRemainingDays() == days);
        // The drawer hides its subscription entry once the user is subscribed.
        assertEquals(View.GONE, again.findViewById(R.id.v_drawer_tv_subscription).getVisibility());
        // The home intent was already taken above, so any further started activity would have come
        // from the cancelled attempt.
        assertNull(shadowOf(pay).getNextStartedActivity()); // the unpaid try recorded nothing
    }

    @Test
    public void failedHashShowsWhyAndStartsNoPayment() {
        HomeActivity home = TestSupport.logIn(TestSupport.newUser("secret1"), "secret1");
        home.showSubscriptionFragment();
        TestSupport.idleUntil(() -> home.findViewById(R.id.f_subscription_tv_payumoney) != null);
        PayuMoneyPaymentActivity pay = openPayment(home);
        // Kept to prove later that neither failing click hands new parameters to the SDK.
        PayUmoneySdkInitilizer.PaymentParam before = PayUmoneySdkInitilizer.getPendingPaymentParam();

        Constant.MERCHANT_KEY_LIVE = ""; // the hash page answers status 0
        pay.findViewById(R.id.f_subscription_six_month_payumoney).performClick();
        // The toast carries the service's own message for the refused hash.
        TestSupport.idleUntil(() -> "Missing parameter: key".equals(ShadowToast.getTextOfLatestToast()));

        // Only the hash URL is moved, to a port that refuses connections, so the hash request
        // fails without any answer.
        Constant.PAYUMONEY_HASH_URL = "http://127.0.0.1:1/adminpanel/payumoney/moneyhash.php";
        pay.findViewById(R.id.f_subscription_six_month_payumoney).performClick();
        TestSupport.idleUntil(() -> pay.getString(R.string.connect_to_internet)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Still the same object, so the pending parameters were never replaced.
        assertEquals(before, PayUmoneySdkInitilizer.getPendingPaymentParam());
        // No dialog appeared, so no payment result came back either.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static PayuMoneyPaymentActivity openPayment(HomeActivity home) {
        home.findViewById(R.id.f_subscription_tv_payumoney).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PayuMoneyPaymentActivity.class.getName(), intent.getComponent().getClassName());
        // The payment screen is built from the intent the home screen recorded, since Robolectric
        // does not launch it.
        return Robolectric.buildActivity(PayuMoneyPaymentActivity.class, intent).setup().get();
    }

    private static AlertDialog awaitDialog(String message) {
        // Matching on the message keeps an older dialog from an earlier step from satisfying the
        // wait.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
