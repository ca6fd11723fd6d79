/*
 * Base fragment that gives subclasses shared error dialogs and a single progress indicator. Retry
 * and choice dialogs report button presses through the IRetry and IDialog callbacks. The progress
 * indicator is a child dialog fragment tracked in one field. showProgress dismisses any tracked
 * one before adding a new one, and onPause dismisses it so it does not outlive the visible screen.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.jalrazo.dailog.ProgressDialogFragment;
import com.ibhc.sexapp.R;
import com.in.intellicode.android.IntelliCodeFragment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

@SuppressLint("ValidFragment")
public abstract class AAAFragment extends IntelliCodeFragment {
	private ProgressDialogFragment progressDialogFragment;

	public static interface IRetry {
		void onRetryClick();
	}

	public static interface IDialog {
		void onPositiveClick();
		void onNegativeClick();
	}

	@Override
	public abstract String getName();
	
	public void showRetryDialog(Throwable t, IRetry iRetry) {
		String message = "";
		// Timeouts and refused connections both show the no-internet text; other errors show their
		// own message, or a fixed fallback when that message is null.
		if(t instanceof SocketTimeoutException) {
			message = getResources().getString(R.string.str_internet_not_avilable);
		} else if(t instanceof ConnectException) {
			message = getResources().getString(R.string.str_internet_not_avilable);
		} else {
			if(t.getMessage() != null) {
				message = t.getMessage();
			} else {
				message = "Unknown Error";
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Only a positive button is set, so closing the dialog any other way calls no callback.
		builder.setMessage(message).setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						iRetry.onRetryClick();
					}
				});
		builder.show();
	}

	public void showMessageDialog(String message, String positiveText, String negativeText, final IDialog iDialog) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						iDialog.onPositiveClick();
					}
				}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						iDialog.onNegativeClick();
					}
				});
		builder.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideProgress();
	}
	protected void showProgress() {
		hideProgress();
		progressDialogFragment = ProgressDialogFragment.newInstance();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(progressDialogFragment, "ProgressDialogFragment");
		// Committing with state loss allowed lets this run after the host has saved its state,
		// instead of throwing.
		transaction.commitAllowingStateLoss();
	}

	protected void hideProgress() {
		// Dismisses only when the tracked dialog is attached, and clears the field afterwards so
		// repeated calls do nothing.
		if (progressDialogFragment != null && progressDialogFragment.isAdded()) {
			progressDialogFragment.dismissAllowingStateLoss();
			progressDialogFragment = null;
		}

	}
}
