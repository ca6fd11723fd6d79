/*
 * Entry flow before sign-in, hosting the landing, login, two-step sign-up and terms fragments in
 * one container under a toolbar. onCreate wires the toolbar and then shows the landing fragment
 * through the no-back-stack variant. Every other show method adds its fragment through
 * showFragment without clearing the stack first.
 */
package com.jalrazo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.jalrazo.fragment.LandingFragment;
import com.jalrazo.fragment.LoginFragment;
import com.jalrazo.fragment.SignUpFirstFragment;
import com.jalrazo.fragment.SignUpSecondFragment;
import com.jalrazo.fragment.TermsAndConditionFragment;
import com.jalrazo.utility.SexToolbar;
import com.jalrazo.webservice.model.User;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IActivity;

public class LandingActivity extends AAAActivity implements IActivity  {
    /**
     * Toolbar wrapper created in setupControlReferences and returned by getToolbar; it is null
     * until onCreate has run.
     */
    private SexToolbar sexToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_light);
        this.selfContext = this;
        setContentView(R.layout.a_landing);

        setupControlReferences();
        attachEventListeners();

        showLandingFragment();

    }

    /**
     * The only method here that clears the back stack, so it resets the flow to the landing screen
     * from any step.
     */
    public void showLandingFragment() {
        this.clearBackStack();
        LandingFragment landingFragment = LandingFragment.newInstance();
        this.showFragmentWithoutAddToBackStack(R.id.a_landing_rl_container, landingFragment);
    }

    public void showLoginFragment() {
        LoginFragment loginFragment = LoginFragment.newInstance();
        this.showFragment(R.id.a_landing_rl_container, loginFragment);
    }

    public void showSignupFirstFragment() {
        SignUpFirstFragment signUpFirstFragment = SignUpFirstFragment.newInstance();
        this.showFragment(R.id.a_landing_rl_container, signUpFirstFragment);
    }
    /**
     * Passes the given User into the second sign-up fragment through newInstance.
     */
    public void showSignupSecondFragment(User user) {
        SignUpSecondFragment signUpSecondFragment = SignUpSecondFragment.newInstance(user);
        this.showFragment(R.id.a_landing_rl_container, signUpSecondFragment);
    }

    /**
     * Unlike the same method in HomeActivity, this one does not clear the back stack, so the terms
     * screen stacks on the current step.
     */
    public void showTermsAndConditionFragment() {
        TermsAndConditionFragment termsAndConditionFragment = TermsAndConditionFragment.newInstance();
        this.showFragment(R.id.a_landing_rl_container, termsAndConditionFragment);
    }

    @Override
    public void setupControlReferences() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        sexToolbar = new SexToolbar(toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void attachEventListeners() {

    }

    /**
     * Returns the wrapper built in setupControlReferences, so fragments reach the toolbar only
     * after onCreate has run.
     */
    public SexToolbar getToolbar() {
        return sexToolbar;
    }
}
