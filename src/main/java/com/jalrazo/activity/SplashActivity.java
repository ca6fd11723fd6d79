/*
 * Routes at start-up by whether ApplicationSetting holds a signed-in user, then finishes itself so
 * that back does not return to it.
 */
package com.jalrazo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalrazo.core.ApplicationSetting;
import com.ibhc.sexapp.R;

/**
 * Launcher with no layout: opens home when a user is stored, otherwise the landing screen.
 */
public class SplashActivity extends AAAActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before another screen appears, so the launch briefly shows this background.
        getWindow().setBackgroundDrawableResource(R.drawable.bg_light);
        this.selfContext = this;

        Intent intent;
        if (ApplicationSetting.getInstance().getUserInfo() != null) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, LandingActivity.class);
        }
        startActivity(intent);
        // finish removes the splash from the task, so back from home or landing leaves the app.
        finish();
    }
}
