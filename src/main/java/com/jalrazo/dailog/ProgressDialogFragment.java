/*
 * Wraps ProgressDialog in a DialogFragment, so the fragment manager recreates it after a
 * configuration change.
 */
package com.jalrazo.dailog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the ProgressDialog; built only through newInstance, with an empty arguments bundle.
 */
public class ProgressDialogFragment extends DialogFragment {

	public static ProgressDialogFragment newInstance() {
		ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
		// An empty bundle is still set, so getArguments is non-null inside the fragment.
		Bundle args = new Bundle();
		progressDialogFragment.setArguments(args);
		return progressDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside taps do not close it; the owner hides it.
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getActivity is the host here, and it is non-null because onCreateDialog runs only while
		// the fragment is attached.
		return new ProgressDialog(getActivity());
	}
}
