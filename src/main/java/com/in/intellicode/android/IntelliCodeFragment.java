/*
 * Makes every screen fragment supply the name IntelliCodeActivity uses as its tag.
 */
package com.in.intellicode.android;

import android.support.v4.app.Fragment;

/**
 * Base fragment; each screen names itself, and the name tags its fragment transactions.
 */
public abstract class IntelliCodeFragment extends Fragment {
    public abstract String getName();
}
