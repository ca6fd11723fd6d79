/*
 * Screen where a signed-in user replaces their password. On a button press the three fields are
 * checked in order, using the password cached from ApplicationSetting. Only when all checks pass
 * is a form request sent to the server with the user id and the new password. A response holding a
 * "message" key counts as success: the new password is stored locally, the cache is refreshed, the
 * fields are cleared and the server's message is shown. Every failure ends in a toast, and nothing
 * is sent while offline.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.Drawer;
import com.jalrazo.utility.SexToolbar;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.NetworkUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChangePasswordFragment extends AAAFragment implements IFragment {
    private HomeActivity homeActivity;
    private View view;
    private EditText etOldPassword,etNewPassword,etNewConfirmPassword;
    private TextView btnChangePassword;
    private String newPassword = "", oldPassword = "";
    public static final String FRAGMENT_NAME = "ChangePasswordFragment";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * process or configuration change.
     */
    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        return changePasswordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_change_password, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        setupToolbar();
        setupControlReferences();
        prepareViews();
        attachEventListeners();
    }

    private void prepareViews() {
        // Caches the stored password for comparison. It is called again after a successful change
        // so the next attempt is checked against the new value.
        oldPassword = ApplicationSetting.getInstance().getPassword();
    }

    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void setupControlReferences() {
        etOldPassword = (EditText) view.findViewById(R.id.f_change_password_et_old_password);
        etOldPassword.setTypeface(Typeface.DEFAULT_BOLD);
        etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
        etNewPassword = (EditText) view.findViewById(R.id.f_change_password_et_new_password);
        etNewPassword.setTypeface(Typeface.DEFAULT_BOLD);
        etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        etNewConfirmPassword = (EditText) view.findViewById(R.id.f_change_password_et_new_confirm_password);
        etNewConfirmPassword.setTypeface(Typeface.DEFAULT_BOLD);
        etNewConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
        btnChangePassword = (TextView) view.findViewById(R.id.f_change_password_btn_change_password);
    }

    @Override
    public void attachEventListeners() {
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForValidation();
            }
        });
    }

    /**
     * Checks stop at the first failure, each with its own toast, in this order: old password
     * empty, old password not equal to the cached one, new password empty, confirmation empty,
     * then new and confirmation unequal. All comparisons use trimmed text, so leading or trailing
     * spaces typed by the user never reach the server.
     */
    private void checkForValidation() {
        if(!etOldPassword.getText().toString().trim().isEmpty()){
            // Matches only when the trimmed text equals the cached password exactly, case
            // included.
            if(etOldPassword.getText().toString().trim().length() == oldPassword.length() &&etOldPassword.getText().toString().trim().equals(oldPassword)){
                if(!etNewPassword.getText().toString().trim().isEmpty()){
                    if(!etNewConfirmPassword.getText().toString().trim().isEmpty()){
                        // Example: new "abc1" and confirmation " abc1 " pass, since both trim to
                        // "abc1"; "abc1" and "Abc1" fail with the mismatch toast.
                        if(etNewPassword.getText().toString().trim().length() == etNewConfirmPassword.getText().toString().trim().length() &&etNewPassword.getText().toString().trim().equals(etNewConfirmPassword.getText().toString().trim())){
                            newPassword = etNewPassword.getText().toString().trim();
                            changePassword(newPassword);
                        }else{
                            Toast.makeText(homeActivity,"New password mismatch", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(homeActivity,"Please re-enter new password", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(homeActivity,"Please enter new password", Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(homeActivity,"Old password mismatch", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(homeActivity,"Please enter old password", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void setupToolbar() {
        SexToolbar sexToolbar = homeActivity.getToolbar();
        // The toolbar belongs to HomeActivity, so it is reset and given this screen's title, menu
        // icon and click handler each time this fragment's activity is created.
        sexToolbar.reset();
        sexToolbar.setLeftIcon(R.mipmap.ic_menu);
        sexToolbar.setTitle("Change Password");
        homeActivity.getDrawer().changeTab(Drawer.MENU.CHANGEPASSWORD);

        sexToolbar.setInterface(new SexToolbar.IClick() {
            @Override
            public void onLeftClick() {
                homeActivity.openDrawer();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    public void changePassword(String newPassword) {
        if (NetworkUtil.isInternetAvailable()) {
            showProgress();
            // Posts a form body to BASE_URL naming the changepassword method, the user id from
            // ApplicationSetting and the trimmed new password, and reads the reply as a string.
            Ion.with(homeActivity)
                    .load(Constant.BASE_URL)
                    .setBodyParameter("method", "changepassword")
                    .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                    .setBodyParameter("newPassword", newPassword)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Logger.trace("Change Password Response : " + result);
                            // Progress is hidden first, so every outcome below, whether success or
                            // an error toast, leaves no spinner.
                            hideProgress();
                            // A null result means the request produced no text. The exception
                            // argument is not inspected, and the generic error toast is shown.
                            if (result != null) {
                                try {
                                    JSONObject jsonResponse = new JSONObject(result);
                                    // Success is signalled only by a "message" key; valid JSON
                                    // without one shows nothing and leaves the fields as they are.
                                    if (jsonResponse.has("message")) {
                                        // Storing the new password before prepareViews makes the
                                        // cached comparison value match the password just sent.
                                        ApplicationSetting.getInstance().setPassword(newPassword);
                                        prepareViews();
                                        etNewPassword.setText("");
                                        etOldPassword.setText("");
                                        etOldPassword.requestFocus();
                                        etNewConfirmPassword.setText("");
                                        Toast.makeText(homeActivity, jsonResponse.optString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(homeActivity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(homeActivity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), R.string.please_check_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
