package com.in.intellicode.dailog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * This program is the Transparent Full Screen Dialog Fragment class
 */
public class TransparentFullScreenDialogFragment extends DialogFragment {

    /**
     * Builds a new TransparentFullScreenDialog for the hosting activity each time the fragment
     * creates its dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TransparentFullScreenDialog(getActivity());
    }
}
