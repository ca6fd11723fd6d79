/*
 * Wraps RatingDialog in a DialogFragment: newInstance puts the callback and the starting rating in
 * fields, and onCreateDialog builds the dialog from them. Neither value goes into the empty
 * arguments bundle, so after the system re-creates the fragment both are lost and onCreate closes
 * it.
 */
package com.jalrazo.dailog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RatingDialogFragment extends DialogFragment {
    private RatingDialog dialog;

    private RatingDialog.IClick iClick;
    /**
     * Like iClick, this is not kept in any saved state, so a re-created fragment holds 0.
     */
    private float rating;

    public static RatingDialogFragment newInstance(RatingDialog.IClick iClick, float rating) {
        RatingDialogFragment ratingDialogFragment = new RatingDialogFragment(
                iClick, rating);
        Bundle args = new Bundle();
        ratingDialogFragment.setArguments(args);
        return ratingDialogFragment;
    }

    public RatingDialogFragment() {
    }

    private RatingDialogFragment(RatingDialog.IClick iClick, float rating) {
        this.iClick = iClick;
        this.rating = rating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system after a restart, its callback is gone: close it, and the
        // user opens it again.
        if (iClick == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        // Back presses and outside taps do not close the dialog; only code run from the callback
        // can dismiss it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new RatingDialog(getActivity(), iClick, rating);
        return dialog;
    }
}
