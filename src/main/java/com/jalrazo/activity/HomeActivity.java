/*
 * Main screen after sign-in, with a toolbar, a side drawer and one container into which each menu
 * choice swaps a fragment; the chat fragment for the current day is shown first. The drawer's menu
 * callback sends every choice through openDrawer and then a show method, and most show methods
 * clear the back stack first. An interstitial ad is requested on resume and again after each
 * close, and it is shown on back presses for users who are not subscribed. Payment results arrive
 * in onActivityResult, and a success message leads to the subscription request that marks the user
 * subscribed and returns to the chat screen.
 */
package com.jalrazo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.core.SubscriptionHelper;
import com.jalrazo.fragment.AboutUsFragment;
import com.jalrazo.fragment.ChangePasswordFragment;
import com.jalrazo.fragment.ChatFragment;
import com.jalrazo.fragment.ImageVideoFragment;
import com.jalrazo.fragment.ProfileFragment;
import com.jalrazo.fragment.SearchTipFragment;
import com.jalrazo.fragment.SubScriptionFragment;
import com.jalrazo.fragment.TermsAndConditionFragment;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.Drawer;
import com.jalrazo.utility.GsonUtil;
import com.jalrazo.utility.SexToolbar;
import com.jalrazo.webservice.model.ResultEnum;
import com.jalrazo.webservice.model.SubscriptionResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IActivity;
import com.in.intellicode.model.Media;
import com.in.intellicode.utility.Logger;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.util.Calendar;

public class HomeActivity extends AAAActivity implements IActivity {

    private static final String TAG = "HomeActivity";
    private DrawerLayout mDrawerLayout;
    private LinearLayout llDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private SexToolbar sexToolbar;
    private Drawer drawer;
    /**
     * Created in setupFullPageAd. onResume and onBackPressed both read it without a null check, so
     * setupFullPageAd must run first in onCreate.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dark);
        selfContext = this;
        setContentView(R.layout.a_home);

        // Ad setup loads nothing by itself; the first load request is made in onResume, which runs
        // after onCreate.
        setupFullPageAd();

        // References must be found before attachEventListeners runs, because it uses mDrawerLayout
        // and drawer.
        setupControlReferences();
        attachEventListeners();

        // The initial content is today's chat fragment, placed through the no-back-stack variant.
        showChatFragment(Calendar.getInstance());
    }

    private void setupFullPageAd() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // A new ad is requested each time one is closed, so a loaded ad is usually ready for the
        // next back press.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Clears the stack and then uses the no-back-stack variant. The other menu screens instead
     * clear the stack and then add themselves with showFragment.
     */
    public void showChatFragment(Calendar date) {
        this.clearBackStack();
        ChatFragment chatFragment = ChatFragment.newInstance(date);
        this.showFragmentWithoutAddToBackStack(R.id.a_home_rl_container, chatFragment);
    }

    public void showSearchTipFragment() {
        this.clearBackStack();
        SearchTipFragment searchTipFragment = SearchTipFragment.newInstance();
        this.showFragment(R.id.a_home_rl_container, searchTipFragment);
    }

    public void showSubscriptionFragment() {
        this.clearBackStack();
        SubScriptionFragment subScriptionFragment = SubScriptionFragment.newInstance();
        this.showFragment(R.id.a_home_rl_container, subScriptionFragment);
    }

    public void showChangePasswordFragment() {
        this.clearBackStack();
        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance();
        this.showFragment(R.id.a_home_rl_container, changePasswordFragment);
    }

    public void showAboutUsFragment() {
        this.clearBackStack();
        AboutUsFragment aboutUsFragment = AboutUsFragment.newInstance();
        this.showFragment(R.id.a_home_rl_container, aboutUsFragment);
    }

    public void showTermsAndConditionFragment() {
        this.clearBackStack();
        TermsAndConditionFragment termsAndConditionFragment = TermsAndConditionFragment.newInstance();
        this.showFragment(R.id.a_home_rl_container, termsAndConditionFragment);
    }

    public void showProfileFragment() {
        this.clearBackStack();
        ProfileFragment profileFragment = ProfileFragment.newInstance();
        this.showFragment(R.id.a_home_rl_container, profileFragment);
    }

    /**
     * Does not clear the back stack, so this screen stacks on top of whatever fragment is showing.
     */
    public void showImageVideoFragment(Media media, String tipId, Calendar date) {
        ImageVideoFragment imageVideoFragment = ImageVideoFragment.newInstance(media, tipId, date);
        this.showFragment(R.id.a_home_rl_container, imageVideoFragment);
    }

    @Override
    public void setupControlReferences() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        sexToolbar = new SexToolbar(toolbar);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.a_home_drawer_layout);
        // Locked closed, so the user cannot swipe the drawer open; it moves only through
        // openDrawer and closeDrawer calls.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        llDrawer = (LinearLayout) findViewById(R.id.a_home_drawer);

        // Drawer receives the activity and the llDrawer view. Its click interface is set later, in
        // attachEventListeners.
        drawer = new Drawer(HomeActivity.this, llDrawer);

    }

    @Override
    public void attachEventListeners() {

        mDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Forces a relayout on every slide step while the drawer moves.
                mDrawerLayout.requestLayout();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Brings the toggle's indicator in line with the drawer's current state once the listener
        // is attached.
        mDrawerToggle.syncState();

        drawer.setInterface(new Drawer.IMenuClick() {
            @Override
            public void onMenuClick(Drawer.MENU menu) {
                // Every branch calls openDrawer first. Because openDrawer toggles, a tap made
                // while the drawer is open closes it before the new screen is shown. LOGOUT only
                // toggles the drawer.
                switch (menu) {
                    case PROFILE:
                        openDrawer();
                        showProfileFragment();
                        break;
                    case DATE_WISE_TIP:
                        openDrawer();
                        showChatFragment(Calendar.getInstance());
                        break;
                    case SEARCH_TIP:
                        openDrawer();
                        showSearchTipFragment();
                        break;
                    case SUBSCRIPTION:
                        openDrawer();
                        showSubscriptionFragment();
                        break;
                    case CHANGEPASSWORD:
                        openDrawer();
                        showChangePasswordFragment();
                        break;
                    case ABOUT_US:
                        openDrawer();
                        showAboutUsFragment();
                        break;
                    case TERMS_AND_CONDITION:
                        openDrawer();
                        showTermsAndConditionFragment();
                        break;
                    case LOGOUT:
                        openDrawer();
                        break;

                }
            }
        });

    }

    public SexToolbar getToolbar() {
        return sexToolbar;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer instead of leaving the screen. Either way, the
        // interstitial is then shown if the user is not subscribed and an ad has finished loading.
        if (mDrawerLayout.isDrawerOpen(llDrawer)) {
            mDrawerLayout.closeDrawer(llDrawer);
        } else {
            super.onBackPressed();
        }

        if (!SubscriptionHelper.getInstance().isSubscribe() && mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }

    }

    /**
     * Works as a toggle: opens the drawer when it is closed and closes it when it is open.
     */
    public void openDrawer() {
        if (!mDrawerLayout.isDrawerOpen(llDrawer)) {
            mDrawerLayout.openDrawer(llDrawer);
        } else {
            mDrawerLayout.closeDrawer(llDrawer);
        }
    }

    public Drawer getDrawer() {
        return this.drawer;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests an ad only when none is loaded, which avoids a second request while a ready ad
        // is waiting.
        if(!mInterstitialAd.isLoaded()) {
            requestNewInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // make sure the request code match the one you send in startActivityForRequestCode
        if (requestCode == PayUmoneySdkInitilizer.PAYU_SDK_PAYMENT_REQUEST_CODE) {
            // On RESULT_OK this reads paymentId from data and builds a message containing
            // "Success". That word is what later triggers the subscription request in
            // showDialogMessage.
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "Success - Payment ID : " +
                        data.getStringExtra("paymentId"));
                String paymentId = data.getStringExtra("paymentId");
                String message = "Payment Success Id : " + paymentId;
                showDialogMessage(message);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "failure");
                showDialogMessage("cancelled");
            } else if (resultCode == 90) {
                Log.i("app_activity", "failure");

                // For result code 90, a dialog appears only when data is present and its result
                // extra is not "cancel"; otherwise nothing is shown.
                if (data != null && !data.getStringExtra("result").equals("cancel")) {
                    showDialogMessage("failure");
                }
            } else if (resultCode == 8) {
                Log.i(TAG, "User returned without login");
                showDialogMessage("User returned without login");
            }
        }
    }

    /**
     * The message text doubles as the trigger. Pressing OK on any message containing "Success"
     * sends the subscription request, using the month count in Constant.no_of_months and the
     * PayUmoney platform constant, and passes the whole message as the transaction value.
     */
    private void showDialogMessage(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("HomeActivity");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (message.contains("Success"))
                    subscription(message,Constant.no_of_months, Constant.PLATFORM_PAYUMONEY);
            }
        });
        builder.show();
    }

    /**
     * Posts the subscription form to Constant.BASE_URL, including the user id from
     * ApplicationSetting and today's date. The reply is handled asynchronously in the callback.
     */
    public void subscription(String transaction, String noOfMonth, String payment_platform) {
        final Calendar calendar = Calendar.getInstance();

        // Builds a zero-padded day-month-year string. Calendar.MONTH is zero-based, so day 5 of
        // month index 2 becomes "05-03-" followed by the four-digit year.
        String date = String.format("%02d-%02d-%04d",
                calendar.get(Calendar.DAY_OF_MONTH),
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.YEAR));

        Builders.Any.U builder = Ion.with(this)
                .load(Constant.BASE_URL)
                .setBodyParameter("method", "subscription")
                .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                .setBodyParameter("subscriptionDate", date)
                .setBodyParameter("transaction", transaction)
                .setBodyParameter("noOfMonth",noOfMonth)
                .setBodyParameter("payment_platform",payment_platform);

        builder.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String s) {
                Logger.trace("Response : " + s);
                // Only a non-empty body is parsed, and the exception argument is not read. A
                // failed request and an empty reply both end here with nothing changed.
                if (s != null && !s.isEmpty()) {
                    Gson gson = GsonUtil.getInstance().getGson();

                    SubscriptionResponse subscriptionResponse = gson.fromJson(s, SubscriptionResponse.class);
                    if (subscriptionResponse != null) {
                        if (subscriptionResponse.getResult() != null) {
                            // On SUCCESS the raw response is stored and the subscribed flag is
                            // set, which stops the back-press interstitial. The month count is
                            // then reset to "0" and today's chat screen is shown again.
                            if (subscriptionResponse.getResult().getResultEnum() == ResultEnum.SUCCESS) {
                                SubscriptionHelper.getInstance().subscribe(s);
                                SubscriptionHelper.getInstance().setIsSubscribe(true);
                                Constant.no_of_months = "0";
                                showChatFragment(Calendar.getInstance());
                            }
                        }
                    }
                }
            }
        });
    }
}
