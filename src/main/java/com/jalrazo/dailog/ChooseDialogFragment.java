package com.jalrazo.dailog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Built through newInstance; the empty constructor is for the system. The callback is held in a
 * field, not in the empty arguments bundle.
 */
public class ChooseDialogFragment extends DialogFragment {
	private ChooseDialog dialog;

	private ChooseDialog.IClick iClick;

	public static ChooseDialogFragment newInstance(ChooseDialog.IClick iClick) {
		ChooseDialogFragment chooseDialogFragment = new ChooseDialogFragment(
				iClick);
		Bundle args = new Bundle();
		chooseDialogFragment.setArguments(args);
		return chooseDialogFragment;
	}

	public ChooseDialogFragment() {
	}

	private ChooseDialogFragment(ChooseDialog.IClick iClick) {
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
		// Back presses and outside taps do not close it, so the IClick handlers must dismiss it.
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new ChooseDialog(getActivity(), iClick);
		return dialog;
	}
}
