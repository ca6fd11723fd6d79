/*
 * Collects an email address for a password reset, checks it on the device and hands it to the
 * caller through IClick. Cancel is passed on in the same way. The dialog neither sends anything
 * nor dismisses itself.
 */
package com.jalrazo.dailog;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.core.AAAApplication;
import com.ibhc.sexapp.R;
import com.in.intellicode.dailog.TransparentFullScreenDialog;

public class ForgotPasswordDialog extends TransparentFullScreenDialog {
	private EditText etEmail;
	private TextView tvSend;
	private TextView tvCancel;

	public interface IClick {
		public void onSendClick(String email);

		public void onCancelClick();

	}

	private IClick iClick = null;

	public ForgotPasswordDialog(Context context, IClick iClick) {
		super(context);
		this.iClick = iClick;
		init();
	}

	private void init() {
		setContentView(R.layout.d_forgot_password);
		// Full width and content height; this is set after setContentView so the window is sized
		// for the loaded layout.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		etEmail = (EditText) findViewById(R.id.d_forgot_password_et_email);
		tvSend = (TextView) findViewById(R.id.d_forgot_password_tv_send);
		tvCancel = (TextView) findViewById(R.id.d_forgot_password_tv_cancel);
		tvSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!etEmail.getText().toString().trim().isEmpty()) {
					if (Patterns.EMAIL_ADDRESS.matcher(
							etEmail.getText().toString().trim()).matches()) {
						iClick.onSendClick(etEmail.getText().toString().trim());
					}else{
						// The toast uses the static context from AAAApplication, which is set only
						// after its onCreate has run.
						Toast.makeText(AAAApplication.appContext, R.string.please_enter_valid_email, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(AAAApplication.appContext, R.string.please_enter_email, Toast.LENGTH_LONG).show();
				}

			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iClick.onCancelClick();

			}
		});
	}
}
