package com.jalrazo.dailog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Built through newInstance; the empty constructor is for the system. The callback is held in a
 * field, not in the empty arguments bundle.
 */
public class ForgotPasswordDialogFragment extends DialogFragment {
	private ForgotPasswordDialog dialog;

	private ForgotPasswordDialog.IClick iClick;

	public static ForgotPasswordDialogFragment newInstance(
			ForgotPasswordDialog.IClick iClick) {
		ForgotPasswordDialogFragment forgotPasswordDialogFragment = new ForgotPasswordDialogFragment(
				iClick);
		Bundle args = new Bundle();
		forgotPasswordDialogFragment.setArguments(args);
		return forgotPasswordDialogFragment;
	}

	public ForgotPasswordDialogFragment() {
	}

	private ForgotPasswordDialogFragment(ForgotPasswordDialog.IClick iClick) {
		this.iClick = iClick;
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
		// Back presses and outside taps are ignored, so the IClick handlers must close it.
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new ForgotPasswordDialog(getActivity(), iClick);
		return dialog;
	}
}
