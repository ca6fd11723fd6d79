package com.jalrazo.dailog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Built only through newInstance. The callback is held in a field, not in the empty arguments
 * bundle.
 */
@SuppressLint("ValidFragment")
public class ForgotPasswordDialogFragment extends DialogFragment {
	private ForgotPasswordDialog dialog;

	private ForgotPasswordDialog.IClick iClick;

	public static ForgotPasswordDialogFragment newInstance(
			ForgotPasswordDialog.IClick iClick) {
		ForgotPasswordDialogFragment chooseDialogFragment = new ForgotPasswordDialogFragment(
				iClick);
		Bundle args = new Bundle();
		chooseDialogFragment.setArguments(args);
		return chooseDialogFragment;
	}

	private ForgotPasswordDialogFragment(ForgotPasswordDialog.IClick iClick) {
		this.iClick = iClick;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside taps are ignored, so the IClick handlers must close it.
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new ForgotPasswordDialog(getActivity(), iClick);
		return dialog;
	}
}
