/*
 * Displays a static about-us screen inside HomeActivity. onCreateView inflates the layout and
 * keeps it in a field. Once the host activity exists, onActivityCreated casts it to HomeActivity
 * and runs setupToolbar, then the two empty IFragment hooks, in that order. setupToolbar resets
 * the shared toolbar before giving it this screen's menu icon, title and click handler. It also
 * marks the about-us entry as the current drawer tab.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.utility.Drawer;
import com.jalrazo.utility.SexToolbar;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;

/**
 * Shows the about-us text, which is in the layout. Opened from the drawer.
 */
@SuppressLint("ValidFragment")
public class AboutUsFragment extends AAAFragment implements IFragment {

    /**
     * getName returns this fixed string, so the screen can be identified without relying on the
     * class name.
     */
    public static final String FRAGMENT_NAME = "AboutUsFragment";
    private View view;
    private HomeActivity homeActivity;

    public static AboutUsFragment newInstance() {
        AboutUsFragment aboutUsFragment = new AboutUsFragment();
        return aboutUsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_about_us, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is HomeActivity. setupToolbar takes the toolbar and the drawer
        // from this field, so it must run after this line.
        homeActivity = (HomeActivity) getActivity();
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
        SexToolbar sexToolbar = homeActivity.getToolbar();
        sexToolbar.reset();
        sexToolbar.setLeftIcon(R.mipmap.ic_menu);
        sexToolbar.setTitle(getString(R.string.about_us));
        homeActivity.getDrawer().changeTab(Drawer.MENU.ABOUT_US);
        // Only the left icon does anything: it opens the drawer. The right click is left empty,
        // since no right icon is set after reset.
        sexToolbar.setInterface(new SexToolbar.IClick() {
            @Override
            public void onLeftClick() {
                homeActivity.openDrawer();
            }

            @Override
            public void onRightClick() {
            }
        });
    }
}
