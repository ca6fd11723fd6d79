/*
 * Collects the second sign-up step (gender, city, pin code, contact number, an optional profile
 * photo and agreement to the terms) and sends it to the server together with the first-step user
 * fields. The user arrives as JSON in the fragment arguments and is parsed in onCreate, while
 * onActivityCreated sets up the toolbar, then the view references, then the listeners, which
 * depend on those references. Photo picker results are forwarded to ImageCaptureUtilActivity, and
 * a Media object posted on the default EventBus reaches onEventMainThread, which stores and shows
 * it. Submit runs checkValidation, which sends a multipart upload when a photo is held and a plain
 * form post otherwise. Both paths parse the reply as a LoginResponse and, on success, save the
 * user and open HomeActivity.
 */
package com.jalrazo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.jalrazo.webservice.model.User;
import com.google.gson.Gson;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.model.Media;
import com.in.intellicode.utility.ActivityUtil;
import com.in.intellicode.utility.BitmapUtils;
import com.in.intellicode.utility.ImageCaptureUtilActivity;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.NetworkUtil;
import com.in.intellicode.utility.Utility;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pkmmte.view.CircularImageView;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Hosted by LandingActivity, which it casts from getActivity() and uses for the toolbar, the terms
 * screen, toasts and finishing.
 */
public class SignUpSecondFragment extends AAAFragment implements IFragment {

    /**
     * Returned by getName, so the host can tell this fragment apart from the others it shows.
     */
    public static final String FRAGMENT_NAME = "SignUpSecondFragment";
    /**
     * Argument key under which newInstance stores the user as JSON and onCreate reads it back.
     */
    private static final String ARG_USER = "user";
    private LandingActivity landingActivity;
    private CircularImageView civProfile;
    private TextView tvGender;
    private EditText etCity, etPinCode, etContactNumber;
    private CheckBox cbTermsCondition;
    private TextView tvSubmit, tvTermsAndCondition;
    /**
     * Root view kept from onCreateView so that setupControlReferences can look up its children
     * later in onActivityCreated.
     */
    private View view;
    /**
     * Stays null until a Media event arrives, and whether it is null decides between the image and
     * no-image sign-up requests.
     */
    private Media media = null;
    /**
     * Parsed in onCreate and read again only at submit, for the first-step fields and the
     * password.
     */
    private User user;

    /**
     * Left empty because the framework re-creates fragments through a public no-argument
     * constructor, and any data must then come from the arguments.
     */
    public SignUpSecondFragment() {
    }

    /**
     * The user carries the first-step fields (name, email, birth date, password), which are sent
     * together with this screen's fields on submit. It goes in the arguments, which outlive the
     * fragment when the system re-creates it.
     */
    public static SignUpSecondFragment newInstance(User user) {
        SignUpSecondFragment signUpSecondFragment = new SignUpSecondFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER, new Gson().toJson(user));
        signUpSecondFragment.setArguments(args);
        return signUpSecondFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been built through newInstance, because otherwise
        // getArguments returns null here.
        user = new Gson().fromJson(getArguments().getString(ARG_USER), User.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_sign_up_second, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        landingActivity = (LandingActivity) getActivity();
        // Paired with the unregister in onDestroyView, so this instance receives Media events only
        // while it has a view.
        EventBus.getDefault().registerSticky(this);
        setupToolbar();
        setupControlReferences();
        attachEventListeners();
        // The fields outlive the view, so a photo chosen before the view was rebuilt, for example
        // after returning from the terms screen, is drawn again on the new view.
        if (media != null) {
            setProfilePhoto();
        }
    }


    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void setupControlReferences() {
        civProfile = (CircularImageView) view.findViewById(R.id.f_sign_up_second_civ_profile_pic);
        tvGender = (TextView) view.findViewById(R.id.f_sign_up_second_tv_gender);
        etCity = (EditText) view.findViewById(R.id.f_sign_up_second_et_city);
        etPinCode = (EditText) view.findViewById(R.id.f_sign_up_second_et_pincode);
        etContactNumber = (EditText) view.findViewById(R.id.f_sign_up_second_et_contact_number);
        cbTermsCondition = (CheckBox) view.findViewById(R.id.f_sign_up_second_cb_terms_and_condition);
        tvSubmit = (TextView) view.findViewById(R.id.f_sign_up_second_tv_submit);
        tvTermsAndCondition = (TextView) view.findViewById(R.id.f_signup_second_tv_terms_condition);
    }

    @Override
    public void attachEventListeners() {
        // Tapping the round profile image offers gallery or camera, and the chosen picture comes
        // back later as a Media event rather than as a return value.
        civProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfilePhotoDialog();
            }
        });
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderDialog();
            }
        });
        // Submit does nothing on its own and leaves every check and the network call to
        // checkValidation.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
        tvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landingActivity.showTermsAndConditionFragment();
            }
        });
    }

    @Override
    public void setupToolbar() {
        // Resets the shared toolbar first, so icons, titles and click handlers left by a
        // previously shown fragment do not carry over.
        ActivityUtil.showWithStatusbar(landingActivity);
        SexToolbar sexToolbar = landingActivity.getToolbar();
        sexToolbar.reset();
        sexToolbar.getToolbar().setVisibility(View.VISIBLE);
        sexToolbar.setLeftIcon(R.mipmap.ic_back);
        sexToolbar.setTitle("Sign Up");
        sexToolbar.setInterface(new SexToolbar.IClick() {
            @Override
            public void onLeftClick() {
                // The back arrow behaves like the system back key, which hands control back to the
                // host activity's back handling.
                landingActivity.onBackPressed();
            }

            @Override
            public void onRightClick() {
            }
        });
    }


    private void showProfilePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.profile_photo))
                .setItems(R.array.profile_photo_option, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the order of the entries in
                        // R.array.profile_photo_option: 0 opens the gallery and 1 the camera, and
                        // any other index does nothing.
                        switch (which) {
                            case 0:
                                ImageCaptureUtilActivity.getInstance().pickImageFromGallery(SignUpSecondFragment.this, true);
                                break;
                            case 1:
                                ImageCaptureUtilActivity.getInstance().takeImageFromCamera(SignUpSecondFragment.this, true);
                                break;
                        }
                    }
                });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker was started from this fragment, so its result arrives here and has to be
        // passed on for the utility to turn it into a Media.
        super.onActivityResult(requestCode, resultCode, data);
        ImageCaptureUtilActivity.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The EventBus runs this method on the main thread because of its name, which makes it fine
     * for it to touch civProfile.
     */
    public void onEventMainThread(Media media) {
        this.media = media;
        setProfilePhoto();
    }

    private void setProfilePhoto() {
        // If the path does not point to a regular file, the current picture stays, but media is
        // still set, so the image upload path would still be chosen.
        File file = new File(media.getPath());
        if (file.isFile()) {
            // Gives Utility.dpToPx(128) as both the width and the height bound, so the bitmap is
            // decoded at roughly the size of the round view instead of full camera resolution.
            Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(media.getPath(), Utility.dpToPx(128), Utility.dpToPx(128));
            civProfile.setImageBitmap(bitmap);
        }
    }

    private void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.gender))
                .setItems(R.array.gender_option, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the literal text Male or Female into the label, and
                        // checkValidation later sends that text as the gender value.
                        switch (which) {
                            case 0:
                                tvGender.setText("Male");
                                break;
                            case 1:
                                tvGender.setText("Female");
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Checks the fields in a fixed order and shows only the toast for the first one that fails, so
     * a form with both an empty city and an empty pin code reports just the city.
     */
    private void checkValidation() {
        if (!tvGender.getText().toString().trim().isEmpty()) {
            if (!etCity.getText().toString().trim().isEmpty()) {
                if (!etPinCode.getText().toString().trim().isEmpty()) {
                    // Checks the trimmed length only, and the limits are inclusive from 10 to 13,
                    // so 9876543210 (10 characters) passes, 987654321 (9) fails and a 14-character
                    // value fails.
                    if (!etContactNumber.getText().toString().trim().isEmpty() && etContactNumber.getText().toString().trim().length() > 9 && etContactNumber.getText().toString().trim().length() < 14) {
                        if (cbTermsCondition.isChecked()) {

                            // Kept for the change-password check, as LoginFragment keeps it.
                            ApplicationSetting.getInstance().setPassword(user.getPassword());
                            // The address argument is always an empty string, since this screen
                            // has no address field.
                            if (media != null) {
                                signupWithImage(user.getFirstName(), user.getLastName(), user.getEmailID(), user.getDateOfBirth(),
                                        user.getPassword(), etContactNumber.getText().toString().trim(), "", etPinCode.getText().toString().trim(),
                                        etCity.getText().toString().trim(), tvGender.getText().toString().trim(), ApplicationSetting.getInstance().getRegistrationId());
                            } else {
                                signupWithoutImage(user.getFirstName(), user.getLastName(), user.getEmailID(), user.getDateOfBirth(),
                                        user.getPassword(), etContactNumber.getText().toString().trim(), "", etPinCode.getText().toString().trim(),
                                        etCity.getText().toString().trim(), tvGender.getText().toString().trim(), ApplicationSetting.getInstance().getRegistrationId());
                            }
                        } else {
                            Toast.makeText(landingActivity, "Please agree with terms and condition", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(landingActivity, "Please enter contact number in range 10 to 13",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(landingActivity, "Please enter pin code", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(landingActivity, "Please enter city", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(landingActivity, "Please select gender", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registerSticky in onActivityCreated, and after this point Media events are
        // no longer delivered to this instance.
        EventBus.getDefault().unregister(this);
    }

    //sign up new user with profile image
    private void signupWithImage(String firstName, String lastName, String
            emailID, String dateOfBirth, String password, String contactNo,
                                 String address, String pincode, String city,
                                 String gender, String devicetoken) {
        if (NetworkUtil.isInternetAvailable()) {
            // Takes the last path segment as the file name, so /storage/pics/a.jpg sends the
            // filename a.jpg.
            String[] tempArray = media.getPath().split("/");
            String filename = tempArray[tempArray.length - 1];


            // Shows the progress indicator before the request, and the callback hides it before
            // parsing, so it is dismissed on every reply.
            showProgress();
            // Sends the same text fields as signupWithoutImage, plus filename, as multipart parts,
            // and attaches the photo under the part name file.
            Ion.with(landingActivity)
                    .load(Constant.BASE_URL)
                    .setMultipartParameter("method", "userDetail")
                    .setMultipartParameter("firstName", firstName)
                    .setMultipartParameter("filename", filename)
                    .setMultipartParameter("lastName", lastName)
                    .setMultipartParameter("emailID", emailID)
                    .setMultipartParameter("dateOfBirth", dateOfBirth)
                    .setMultipartParameter("password", password)
                    .setMultipartParameter("contactNo", contactNo)
                    .setMultipartParameter("address", address)
                    .setMultipartParameter("pincode", pincode)
                    .setMultipartParameter("city", city)
                    .setMultipartParameter("gender", gender)
                    .setMultipartParameter("deviceToken", devicetoken)
                    .setMultipartFile("file", new File(media.getPath()))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String response) {
                            Logger.trace("SignUp With Image Response : " + response);
                            hideProgress();
                            // No answer, or one that is not JSON, gives null and the toast below.
                            LoginResponse loginResponse = GsonUtil.getInstance().fromJson(response, LoginResponse.class);
                            if (loginResponse != null && loginResponse.getResult() != null) {
                                // Only a SUCCESS result saves the returned user and replaces the
                                // landing flow with HomeActivity. Finishing the landing activity
                                // means back does not return to sign-up.
                                if (loginResponse.getResult().getResultEnum() == ResultEnum.SUCCESS) {
                                    ApplicationSetting.getInstance().setUserInfo(loginResponse.getUser());
                                    landingActivity.finish();
                                    Intent intent = new Intent(landingActivity, HomeActivity.class);
                                    startActivity(intent);
                                } else {
                                    // For any other result, the server's own message is shown and
                                    // the form stays as it is, so the user can correct it and
                                    // submit again.
                                    Toast.makeText(landingActivity, loginResponse.getResult().getResponseMessage(), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(landingActivity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            // Without a connection, no request is made and no progress indicator is shown.
            Toast.makeText(getActivity(), R.string.please_check_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    //sign up new user without profile image
    public void signupWithoutImage(String firstName, String lastName, String emailID,
                                   String dateOfBirth, String password, String contactNo,
                                   String address, String pincode, String city, String gender,
                                   String devicetoken) {
        // Sends URL-encoded body parameters instead of multipart, with the same field names except
        // filename and the file part.
        if (NetworkUtil.isInternetAvailable()) {
            showProgress();
            Ion.with(getActivity())
                    .load(Constant.BASE_URL)
                    .setBodyParameter("method", "userDetail")
                    .setBodyParameter("firstName", firstName)
                    .setBodyParameter("lastName", lastName)
                    .setBodyParameter("emailID", emailID)
                    .setBodyParameter("dateOfBirth", dateOfBirth)
                    .setBodyParameter("password", password)
                    .setBodyParameter("contactNo", contactNo)
                    .setBodyParameter("address", address)
                    .setBodyParameter("pincode", pincode)
                    .setBodyParameter("city", city)
                    .setBodyParameter("gender", gender)
                    .setBodyParameter("deviceToken", devicetoken)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String response) {
                            Logger.trace("SignUp Without Image Response : " + response);
                            // Hides the progress indicator before parsing, as the image path does,
                            // so a failed parse still leaves the screen usable.
                            hideProgress();
                            LoginResponse loginResponse = GsonUtil.getInstance().fromJson(response, LoginResponse.class);
                            if (loginResponse != null && loginResponse.getResult() != null) {
                                // The reply is handled exactly as in signupWithImage: on SUCCESS
                                // the user is stored and HomeActivity replaces the landing
                                // activity.
                                if (loginResponse.getResult().getResultEnum() == ResultEnum.SUCCESS) {
                                    ApplicationSetting.getInstance().setUserInfo(loginResponse.getUser());
                                    landingActivity.finish();
                                    Intent intent = new Intent(landingActivity, HomeActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(landingActivity, loginResponse.getResult().getResponseMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Reached when the reply is missing, is not JSON, or has no result
                                // object.
                                Toast.makeText(landingActivity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), R.string.please_check_internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
