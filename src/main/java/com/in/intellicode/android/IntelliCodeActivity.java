/*
 * Gives subclasses two ways to put a fragment into a layout container through the support fragment
 * manager: with a back stack entry that clearBackStack can later pop, or without one. Both take
 * their tag from getFragmentTag, so an IntelliCodeFragment is tagged with its getName value and
 * any other fragment gets a null tag.
 */
package com.in.intellicode.android;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Base activity that swaps fragments in a container. Transactions commit allowing state loss, so
 * they may run from onCreate and from asynchronous callbacks.
 */
public class IntelliCodeActivity extends AppCompatActivity {

    /**
     * Set by each subclass in onCreate to the activity itself.
     */
    protected Context selfContext;

    /**
     * Pops every entry of the support fragment back stack at once.
     */
    public void clearBackStack() {
        // A null name with the inclusive flag pops down to the bottom of the stack; the pop is
        // asynchronous, so the fragments change on a later pass of the main loop.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Replaces the container's fragment and adds the change to the back stack, tagged with the
     * fragment's name.
     */
    public void showFragment(int containerId, Fragment fragment) {
        String tag = getFragmentTag(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        // The same tag names the back stack entry, so popBackStack with that name can return to
        // this state.
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the container's fragment without a back stack entry.
     */
    public void showFragmentWithoutAddToBackStack(int containerId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, getFragmentTag(fragment));
        transaction.commitAllowingStateLoss();
    }

    private String getFragmentTag(Fragment fragment) {
        if (fragment instanceof IntelliCodeFragment) {
            return ((IntelliCodeFragment) fragment).getName();
        }
        // Plain Fragments get a null tag, so findFragmentByTag cannot locate them.
        return null;
    }
}
