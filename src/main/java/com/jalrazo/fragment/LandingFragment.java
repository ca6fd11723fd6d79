/*
 * First screen before login. It shows the two-colour app title in a script font and offers sign
 * in, sign up and a forgotten-password link. onActivityCreated hides the status bar and toolbar,
 * then finds the views and attaches the handlers, using the view kept from onCreateView. Sign in
 * and sign up hand control to LandingActivity. The forgot-password link opens a child dialog
 * fragment whose send callback posts a forgotpassword request with Ion and shows the server's
 * message in a toast.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.activity.LandingActivity;
import com.jalrazo.core.AAAApplication;
import com.jalrazo.dailog.ForgotPasswordDialog;
import com.jalrazo.dailog.ForgotPasswordDialogFragment;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.SexToolbar;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.utility.ActivityUtil;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.NetworkUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LandingFragment extends AAAFragment implements IFragment {

	public static final String FRAGMENT_NAME = "LandingFragment";

	private View view;
	private LandingActivity landingActivity;
	/**
	 * Kept in a field so the dialog callbacks can dismiss it; each tap on the link replaces it
	 * with a new instance.
	 */
	private ForgotPasswordDialogFragment forgotPasswordDialogFragment = null;
	private TextView tvTitle, tvSignIn, tvSignUp, tvForgotPassword;

	public static LandingFragment newInstance()
	{
		LandingFragment landingFragment = new LandingFragment();
		return landingFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.f_landing, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host to be LandingActivity, which supplies the toolbar and the
		// sign-in and sign-up navigation.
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
		tvTitle = (TextView) view.findViewById(R.id.f_landing_tv_title);
		tvSignIn = (TextView) view.findViewById(R.id.f_landing_tv_sign_in);
		tvSignUp = (TextView) view.findViewById(R.id.f_landing_tv_sign_up);
		tvForgotPassword = (TextView) view.findViewById(R.id.f_landing_tv_forgot_password);

		// Html.fromHtml turns the resource markup into styled text first, so the colour ranges
		// below count characters of the displayed text, not of the raw markup.
		Spannable forgotPassSpan = new SpannableString(Html.fromHtml(getResources().getString(R.string.forgot_your_password)));

		// Colours ranges 0–11 and 12–21 in two colours. setSpan throws IndexOutOfBoundsException
		// if the displayed string is shorter than 21 characters.
		forgotPassSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.landing_page_tagline_color_1)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Span to set text color to some RGB value
		forgotPassSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.landing_page_tagline_color_2)), 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvForgotPassword.setText(forgotPassSpan);

		Spannable appTitleSpan = new SpannableString(getResources().getString(R.string.app_name));

		// The app name gets two colours over ranges 0–3 and 4–7, so it must be at least seven
		// characters long or setSpan throws.
		appTitleSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.landing_page_tagline_color_1)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Span to set text color to some RGB value
		appTitleSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.landing_page_tagline_color_2)), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvTitle.setText(appTitleSpan);

		// The font is loaded from the assets folder every time the views are set up;
		// createFromAsset throws if the file is missing.
		Typeface tf = Typeface.createFromAsset(landingActivity.getAssets(), "DancingScript-Regular.otf");
		tvTitle.setTypeface(tf);
	}

	@Override
	public void attachEventListeners()
	{
		tvSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				landingActivity.showLoginFragment();
			}
		});

		tvSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				landingActivity.showSignupFirstFragment();
			}
		});

		tvForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Send dismisses the dialog and then calls forgotPassword with the entered email;
				// cancel only dismisses it.
				forgotPasswordDialogFragment = ForgotPasswordDialogFragment.newInstance(new ForgotPasswordDialog.IClick() {

					@Override
					public void onSendClick(String email)
					{
						forgotPasswordDialogFragment.dismiss();

						forgotPassword(email);
					}

					@Override
					public void onCancelClick()
					{
						forgotPasswordDialogFragment.dismiss();
					}
				});

				FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
				fragmentTransaction.add(forgotPasswordDialogFragment, "ForgotPasswordDialogFragment");

				// commitAllowingStateLoss lets the dialog open even after the activity's state has
				// been saved, at the cost of the dialog not being restored if the activity is
				// re-created.
				fragmentTransaction.commitAllowingStateLoss();
			}
		});
	}

	@Override
	public void setupToolbar()
	{
		// This screen runs full screen with no status bar, and the shared toolbar is hidden
		// entirely.
		ActivityUtil.showWithoutStatusbar(landingActivity);

		SexToolbar sexToolbar = landingActivity.getToolbar();

		sexToolbar.reset();
		sexToolbar.getToolbar().setVisibility(View.GONE);
	}

	public void forgotPassword(String emailID)
	{
		// With no connection, the request is never sent and only a toast is shown.
		if (NetworkUtil.isInternetAvailable())
		{
			showProgress();
			// Posts method=forgotpassword and emailID as form fields to BASE_URL and reads the
			// reply body as a string.
			Ion.with(landingActivity)
					.load(Constant.BASE_URL)
					.setBodyParameter("method", "forgotpassword")
					.setBodyParameter("emailID", emailID)
					.asString()
					.setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception e, String result)
						{
							System.out.println("AAAA" + result);
							hideProgress();
							// A null result means the request produced no body; the error e is not
							// shown to the user.
							if (result == null)
							{
								Toast.makeText(AAAApplication.appContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
								return;
							}
							try
							{
								JSONObject jsonResponse = new JSONObject(result);

								// Keys missing from the reply leave these as empty strings instead
								// of throwing.
								String code = "";
								String message = "";

								if (jsonResponse.has("result"))
								{
									code = jsonResponse.getString("result");
								}

								if (jsonResponse.has("message"))
								{
									message = jsonResponse.getString("message");
								}

								Logger.trace("Code : " + code + " : Message : " + message);

								// The server's message is shown whatever the result code; the code
								// is only written to the log.
								Toast.makeText(AAAApplication.appContext, message, Toast.LENGTH_LONG).show();
							}
							catch (JSONException ex1)
							{
								ex1.printStackTrace();

								Logger.trace("JSON EXCEPTION : " + ex1.getLocalizedMessage());
								// Covers a reply that isn't valid JSON.
								Toast.makeText(AAAApplication.appContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
							}
						}
					});
		}
		else
		{
			Toast.makeText(getActivity(), R.string.please_check_internet_connection, Toast.LENGTH_LONG).show();
		}
	}
}
