/*
 * Sign-in screen that fills in saved credentials when remember-me was set. It validates the email
 * and password and stores the remember-me choice in ApplicationSetting. It then posts a login
 * request with Ion. A SUCCESS result stores the returned user, closes LandingActivity and opens
 * HomeActivity. Any other result shows the server's message, and an unreadable reply shows a
 * generic error.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.LandingActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.GsonUtil;
import com.jalrazo.utility.SexToolbar;
import com.jalrazo.webservice.model.LoginResponse;
import com.jalrazo.webservice.model.ResultEnum;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.utility.ActivityUtil;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.NetworkUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

@SuppressLint("ValidFragment")
public class LoginFragment extends AAAFragment implements IFragment {

	public static final String FRAGMENT_NAME = "LoginFragment";

	private View view;
	private EditText etEmail, etPassword;
	private LandingActivity landingActivity;
	private TextView tvSignIn;
	private CheckBox cbRemember;

	public static LoginFragment newInstance()
	{
		LoginFragment loginFragment = new LoginFragment();
		return loginFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.f_login, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host to be LandingActivity; its toolbar is hidden and the activity
		// is finished after a successful login.
		landingActivity = (LandingActivity) getActivity();

		setupToolbar();
		setupControlReferences();
		attachEventListeners();
	}



	@Override
	public String getName()
	{
		return FRAGMENT_NAME;
	}

	@Override
	public void setupControlReferences()
	{
		etEmail = (EditText) view.findViewById(R.id.f_login_et_email);
		etPassword = (EditText) view.findViewById(R.id.f_login_et_password);
		cbRemember = (CheckBox) view.findViewById(R.id.f_login_cb_remember_me);
		tvSignIn = (TextView) view.findViewById(R.id.f_login_tv_sign_in);

		// Fields are filled only when the flag saved by a previous sign-in is set.
		if (ApplicationSetting.getInstance().getIsRemember())
		{
			cbRemember.setChecked(ApplicationSetting.getInstance().getIsRemember());
			etEmail.setText(ApplicationSetting.getInstance().getKeyEmailId());
			etPassword.setText(ApplicationSetting.getInstance().getPassword());
		}
	}

	@Override
	public void attachEventListeners()
	{
		tvSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				checkValidation();
			}
		});
	}

	@Override
	public void setupToolbar()
	{
		ActivityUtil.showWithoutStatusbar(landingActivity);

		SexToolbar sexToolbar = landingActivity.getToolbar();

		sexToolbar.reset();
		sexToolbar.getToolbar().setVisibility(View.GONE);
	}

	private void checkValidation()
	{
		// Checks run in order and only the first failure is shown: empty email, then empty
		// password, then email format. For example, "abc" with any password gets "Please enter
		// valid email id".
		if (etEmail.getText().toString().trim().isEmpty())
		{
			Toast.makeText(landingActivity, "Please enter email id", Toast.LENGTH_LONG).show();
		}
		else if (etPassword.getText().toString().trim().isEmpty())
		{
			Toast.makeText(landingActivity, "Please enter password", Toast.LENGTH_LONG).show();
		}
		else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches())
		{
			Toast.makeText(landingActivity, "Please enter valid email id", Toast.LENGTH_LONG).show();
		}
		else
		{
			// The remember flag and credentials are saved before the request is sent, so they are
			// kept even if the login then fails.
			ApplicationSetting.getInstance().setIsRemember(cbRemember.isChecked());

			if (cbRemember.isChecked())
			{
				ApplicationSetting.getInstance().setEmailId(etEmail.getText().toString().trim());
				ApplicationSetting.getInstance().setPassword(etPassword.getText().toString().trim());
			}
			else
			{
				ApplicationSetting.getInstance().setEmailId("");
				ApplicationSetting.getInstance().setPassword(etPassword.getText().toString().trim());
			}

			// The device's registration id from ApplicationSetting is sent with the trimmed
			// credentials.
			login(etEmail.getText().toString().trim(), etPassword.getText().toString().trim(), ApplicationSetting.getInstance().getRegistrationId());
		}
	}

	public void login(String username, String upass, String devicetoken)
	{
		if (NetworkUtil.isInternetAvailable())
		{
			showProgress();
			// Posts method=login, emailID, password and deviceToken as form fields to BASE_URL and
			// reads the reply as a string.
			Ion.with(landingActivity)
				.load(Constant.BASE_URL)
				.setBodyParameter("method", "login")
				.setBodyParameter("emailID", username)
				.setBodyParameter("password", upass)
				.setBodyParameter("deviceToken", devicetoken)
				.asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result)
					{
						
						Logger.trace("Login Response : " + result);

						hideProgress();

						// A reply that parses to no object, or to one without a result, falls
						// through to the generic error below.
						LoginResponse loginResponse = GsonUtil.getInstance().fromJson(result, LoginResponse.class);

						if (loginResponse != null && loginResponse.getResult() != null)
						{
							// Only ResultEnum.SUCCESS counts as signed in; every other result
							// shows the server's response message.
							if (loginResponse.getResult().getResultEnum() == ResultEnum.SUCCESS)
							{
								ApplicationSetting.getInstance().setUserInfo(loginResponse.getUser());

								// Finishing LandingActivity removes it from the back stack, so
								// Back from HomeActivity does not return to this screen.
								landingActivity.finish();
								Intent intent = new Intent(landingActivity, HomeActivity.class);
								startActivity(intent);
							}
							else
							{
								Toast.makeText(landingActivity, loginResponse.getResult().getResponseMessage(), Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(landingActivity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
						}
					}
				});
		}
		else
		{
			// With no connection, only a toast is shown and nothing is sent.
			Toast.makeText(getActivity(), R.string.please_check_internet_connection, Toast.LENGTH_LONG).show();
		}
	}
}
