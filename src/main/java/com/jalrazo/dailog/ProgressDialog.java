/*
 * Shows the progress layout as a transparent full-screen dialog with no buttons or callbacks, so
 * the caller must dismiss it.
 */
package com.jalrazo.dailog;

import android.content.Context;

import com.ibhc.sexapp.R;
import com.in.intellicode.dailog.TransparentFullScreenDialog;

public class ProgressDialog extends TransparentFullScreenDialog {
	public ProgressDialog(Context context) {
		super(context);
		init();
	}

	private void init() {
		setContentView(R.layout.d_progress);
	}
}
