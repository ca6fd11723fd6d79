/*
 * Shows a static terms screen in either of two host activities and adapts the toolbar to whichever
 * one holds it. onActivityCreated checks the host type and stores it in the matching field, then
 * runs setupToolbar and the two empty hooks. setupToolbar branches on which field is non-null.
 * Under HomeActivity it shows the menu icon, marks the drawer tab and opens the drawer on tap.
 * Otherwise it shows the status bar and the toolbar with a back icon, and sends taps to the
 * activity's back press.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.LandingActivity;
import com.jalrazo.utility.Drawer;
import com.jalrazo.utility.SexToolbar;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.utility.ActivityUtil;

/**
 * Shows the terms and conditions, whose text is in the layout. It is opened from the drawer
 * (HomeActivity) and from the second sign-up step (LandingActivity); the toolbar follows the host.
 */
@SuppressLint("ValidFragment")
public class TermsAndConditionFragment extends AAAFragment implements IFragment {

    public static final String FRAGMENT_NAME = "TermsAndConditionFragment";
    private View view;
    /**
     * Exactly one of the two is set, depending on the hosting activity.
     */
    private HomeActivity homeActivity;
    private LandingActivity landingActivity;

    public static TermsAndConditionFragment newInstance() {
        TermsAndConditionFragment termsAndConditionFragment = new TermsAndConditionFragment();
        return termsAndConditionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_terms_and_condition, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any host that is not HomeActivity is cast to LandingActivity. Hosting this fragment in
        // any other activity therefore throws a ClassCastException here.
        if (getActivity() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getActivity();
        } else {
            landingActivity = (LandingActivity) getActivity();
        }
        setupToolbar();
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void setupControlReferences() {
    }

    @Override
    public void attachEventListeners() {
    }

    @Override
    public void setupToolbar() {
        // onActivityCreated assigns only one of the two fields, so this null check alone chooses
        // the branch.
        if (homeActivity != null) {
            // From the drawer: the menu icon toggles the drawer.
            SexToolbar sexToolbar = homeActivity.getToolbar();
            sexToolbar.reset();
            sexToolbar.setLeftIcon(R.mipmap.ic_menu);
            sexToolbar.setTitle(getString(R.string.terms_and_condition));
            homeActivity.getDrawer().changeTab(Drawer.MENU.TERMS_AND_CONDITION);
            sexToolbar.setInterface(new SexToolbar.IClick() {
                @Override
                public void onLeftClick() {
                    homeActivity.openDrawer();
                }

                @Override
                public void onRightClick() {
                }
            });
        } else {
            // From sign-up: back returns to the sign-up step.
            ActivityUtil.showWithStatusbar(landingActivity);
            SexToolbar sexToolbar = landingActivity.getToolbar();
            sexToolbar.reset();
            // Made visible explicitly because the landing screens may have hidden the toolbar. The
            // drawer branch leaves visibility as it is.
            sexToolbar.getToolbar().setVisibility(View.VISIBLE);
            sexToolbar.setLeftIcon(R.mipmap.ic_back);
            sexToolbar.setTitle(getString(R.string.terms_and_condition));
            sexToolbar.setInterface(new SexToolbar.IClick() {
                @Override
                public void onLeftClick() {
                    // Delegates to the activity's back handling rather than removing this fragment
                    // itself.
                    landingActivity.onBackPressed();
                }

                @Override
                public void onRightClick() {
                }
            });
        }
    }
}
