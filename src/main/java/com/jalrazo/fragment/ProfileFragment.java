/*
 * Shows the stored user's profile and lets the user edit gender, contact number, email and photo,
 * then sends the edits to the server. onActivityCreated reads the stored user, then sets up the
 * toolbar, binds the views and attaches listeners, in that order, because the listeners need the
 * bound views. The floating button toggles isViewMode: from view mode it only unlocks the fields,
 * and from edit mode it posts an "editprofile" multipart request. The request carries the photo
 * only if a Media event has arrived through EventBus. A SUCCESS reply stores the returned user,
 * relocks the fields and refreshes the drawer.
 */
package com.jalrazo.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.utility.Constant;
import com.jalrazo.utility.Drawer;
import com.jalrazo.utility.GsonUtil;
import com.jalrazo.utility.SexToolbar;
import com.jalrazo.webservice.model.LoginResponse;
import com.jalrazo.webservice.model.ResultEnum;
import com.jalrazo.webservice.model.User;
import com.ibhc.sexapp.R;
import com.in.intellicode.model.IFragment;
import com.in.intellicode.model.Media;
import com.in.intellicode.utility.BitmapUtils;
import com.in.intellicode.utility.ImageCaptureUtilActivity;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.Utility;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

@SuppressLint("ValidFragment")
public class ProfileFragment extends AAAFragment implements IFragment {

    public static final String FRAGMENT_NAME = "ProfileFragment";
    /**
     * Root view set in onCreateView; setupControlReferences finds every control inside it, so it
     * must exist before onActivityCreated runs.
     */
    private View view;
    private HomeActivity homeActivity;
    private FloatingActionButton fbViewOrEdit;
    private CircularImageView civProfileThumb;
    private TextView tvName;
    private TextView tvCityName;
    private TextView tvGender;
    private ImageView ivBlur;
    private TextView tvDob;
    /**
     * True while the fields are read-only. A button tap sets it to false, and only a SUCCESS reply
     * from a save sets it back to true.
     */
    private boolean isViewMode = true;
    /**
     * Snapshot of the stored user taken in onActivityCreated. Its userID goes into each save
     * request, and its city is reused when the gender dialog rewrites the city line.
     */
    private User user;
    /**
     * Last photo received through EventBus; null means a save sends no file. It is never cleared,
     * so later saves in the same fragment resend the same file.
     */
    private Media media = null;
    private EditText etContactNumber;
    private EditText etEmail;

    public static ProfileFragment newInstance() {
        ProfileFragment profileFragment = new ProfileFragment();
        return profileFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.f_profile, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        // Sticky registration also delivers a Media event that was posted before this call.
        // onDestroy unregisters it.
        EventBus.getDefault().registerSticky(this);
        user = ApplicationSetting.getInstance().getUserInfo();
        setupToolbar();
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }

    @Override
    public void setupControlReferences() {
        ivBlur = (ImageView) view.findViewById(R.id.f_profile_iv_profile_blur);
        civProfileThumb = (CircularImageView) view.findViewById(R.id.f_profile_civ_thumb);
        tvName = (TextView) view.findViewById(R.id.f_profile_tv_name);
        tvCityName = (TextView) view.findViewById(R.id.edit_profile_address);
        fbViewOrEdit = (FloatingActionButton) view.findViewById(R.id.f_profile_fb_edit);
        tvGender = (TextView) view.findViewById(R.id.f_profile_tv_gender);
        etContactNumber = (EditText) view.findViewById(R.id.f_profile_et_contact_number);
        etEmail = (EditText) view.findViewById(R.id.f_profile_et_email);
        tvDob = (TextView) view.findViewById(R.id.f_profile_tv_dob);

        // Reads the stored user again into a local that shadows the field.
        User user = ApplicationSetting.getInstance().getUserInfo();
        if (user != null) {
            Logger.trace("Photo URL : " + Constant.BASE_PHOTO_URL + user.getPhoto());
            if (user.getPhoto() != null) {
                // The same photo URL is loaded twice: 128 px for the circular thumbnail and 72 px
                // for ivBlur. If a load fails, that view falls back to the launcher icon.
                Picasso.with(getContext())
                        .load(Constant.BASE_PHOTO_URL + user.getPhoto())
                        .error(R.mipmap.ic_launcher)
                        .resize(128, 128).centerCrop()
                        .into(civProfileThumb);

                Picasso.with(getContext())
                        .load(Constant.BASE_PHOTO_URL + user.getPhoto())
                        .error(R.mipmap.ic_launcher)
                        .resize(72, 72).centerCrop()
                        .into(ivBlur);

            } else {
                // With no photo name, both views get the launcher icon at the same two sizes.
                Picasso.with(getContext())
                        .load(R.mipmap.ic_launcher)
                        .resize(128, 128).centerCrop()
                        .into(civProfileThumb);

                Picasso.with(getContext())
                        .load(R.mipmap.ic_launcher)
                        .resize(72, 72).centerCrop()
                        .into(ivBlur);
            }

            tvName.setText(user.getFirstName() + " " + user.getLastName());
            // The line shows gender and city joined by a comma, e.g. gender "Male" and city "X"
            // give "Male,X".
            tvCityName.setText(user.getGender() + "," + user.getCity());
            tvGender.setText(user.getGender());
            etContactNumber.setText(user.getContactNo());
            etEmail.setText(user.getEmailID());
            tvDob.setText(user.getDateOfBirth());
        }

        // Runs after the texts are filled, so the screen starts with its controls locked in view
        // mode.
        setView();
    }

    @Override
    public void attachEventListeners() {
        // Disabled views do not fire click listeners, so this dialog opens only in edit mode.
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderDialog();
            }
        });

        // Which save runs depends only on whether a Media arrived. The mode flips back to view
        // only inside a successful save callback, so a failed save leaves the fields editable.
        fbViewOrEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isViewMode) {
                    if (media != null) {
                        updateProfileWithImage();
                    } else {
                        updateProfileWithoutImage();
                    }
                } else {
                    isViewMode = !isViewMode;
                    setView();
                }

            }
        });

        // Like the gender view, the thumbnail is enabled only in edit mode, so photo picking is
        // only possible there.
        civProfileThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfilePhotoDialog();
            }
        });
    }

    /**
     * Toggles the four editable controls and swaps the button icon between edit and done. tvName,
     * tvDob and the city line are never enabled here.
     */
    private void setView() {
        if (isViewMode) {
            etEmail.setEnabled(false);
            tvGender.setEnabled(false);
            civProfileThumb.setEnabled(false);
            etContactNumber.setEnabled(false);
            fbViewOrEdit.setImageResource(R.mipmap.ic_edit);
        } else {
            etEmail.setEnabled(true);
            tvGender.setEnabled(true);
            civProfileThumb.setEnabled(true);
            etContactNumber.setEnabled(true);
            fbViewOrEdit.setImageResource(R.mipmap.ic_done);
        }
    }

    private void showGenderDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Index 0 and 1 of gender_option map to the fixed strings "Male" and "Female", which are
        // what the save later sends as gender. Any other index changes nothing. The city line is
        // rebuilt with the snapshot's city.
        builder.setTitle(getString(R.string.gender)).setItems(R.array.gender_option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        tvGender.setText("Male");
                        tvCityName.setText("Male," + user.getCity());
                        break;
                    case 1:
                        tvGender.setText("Female");
                        tvCityName.setText("Female," + user.getCity());
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }


    @Override
    public void setupToolbar() {
        // Resets the shared toolbar and shows a menu icon that opens the drawer. The right action
        // does nothing, and the drawer marks PROFILE as the current tab.
        SexToolbar sexToolbar = homeActivity.getToolbar();
        sexToolbar.reset();
        sexToolbar.setLeftIcon(R.mipmap.ic_menu);
        sexToolbar.setTitle("Profile");
        homeActivity.getDrawer().changeTab(Drawer.MENU.PROFILE);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerSticky call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    private void showProfilePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.profile_photo)).setItems(R.array.profile_photo_option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Index 0 picks from the gallery and index 1 uses the camera. Both pass
                        // this fragment, so the result comes back to its onActivityResult.
                        ImageCaptureUtilActivity.getInstance().pickImageFromGallery(ProfileFragment.this, true);
                        break;
                    case 1:
                        ImageCaptureUtilActivity.getInstance().takeImageFromCamera(ProfileFragment.this, true);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without checking requestCode.
        ImageCaptureUtilActivity.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Media media) {
        this.media = media;
        setProfilePhoto();
    }

    private void setProfilePhoto() {
        // The preview updates only when the path names an existing regular file. The media is kept
        // either way, so the next save still takes the with-image path.
        File file = new File(media.getPath());
        if (file.isFile()) {
            // Decoded at 128 dp and 72 dp converted to pixels, whereas Picasso resizes to 128 and
            // 72 raw pixels.
            Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(media.getPath(), Utility.dpToPx(128), Utility.dpToPx(128));
            civProfileThumb.setImageBitmap(bitmap);
            Bitmap sBitmap = BitmapUtils.decodeBitmapFromFile(media.getPath(), Utility.dpToPx(72), Utility.dpToPx(72));
            ivBlur.setImageBitmap(sBitmap);
        }
    }

    private void updateProfileWithImage() {
        showProgress();
        // The field values are read from the views at send time and trimmed. address is always
        // empty, filename is the last path segment, and the "file" part carries the image itself.
        Ion.with(homeActivity).load(Constant.BASE_URL)
                .setMultipartParameter("method", "editprofile")
                .setMultipartParameter("emailID", etEmail.getText().toString().trim())
                .setMultipartParameter("userID", user.getUserID())
                .setMultipartParameter("dateOfBirth", tvDob.getText().toString().trim())
                .setMultipartParameter("contactNo", etContactNumber.getText().toString().trim())
                .setMultipartParameter("address", "")
                .setMultipartParameter("gender", tvGender.getText().toString().trim())
                .setMultipartParameter("filename", getFileNameFromPath(media.getPath()))
                .setMultipartFile("file", new File(media.getPath()))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String response) {
                        // response may be null if the request failed.
                        Logger.trace("Edit Profile Response : " + response);

                        // Hidden before parsing so the spinner clears on every outcome. A failed
                        // request or an answer that is not JSON parses to null and shows the
                        // toast below.
                        hideProgress();
                        LoginResponse loginResponse = GsonUtil.getInstance().fromJson(response, LoginResponse.class);
                        if (loginResponse != null && loginResponse.getResult() != null) {
                            // On SUCCESS, the server's user replaces the stored one. The
                            // fragment's own user field is not refreshed.
                            if (loginResponse.getResult().getResultEnum() == ResultEnum.SUCCESS) {
                                ApplicationSetting.getInstance().setUserInfo(loginResponse.getUser());
                                isViewMode = !isViewMode;
                                setView();
                                updateLeftMenu();

                            }
                            // The server's message is shown whether or not the result was SUCCESS.
                            Toast.makeText(homeActivity, loginResponse.getResult().getResponseMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(homeActivity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Same form as updateProfileWithImage minus the filename and file parts, with identical reply
     * handling.
     */
    private void updateProfileWithoutImage() {
        showProgress();
        Ion.with(homeActivity).load(Constant.BASE_URL)
                .setMultipartParameter("method", "editprofile")
                .setMultipartParameter("userID", user.getUserID())
                .setMultipartParameter("emailID", etEmail.getText().toString().trim())
                .setMultipartParameter("dateOfBirth", tvDob.getText().toString().trim())
                .setMultipartParameter("contactNo", etContactNumber.getText().toString().trim())
                .setMultipartParameter("address", "")
                .setMultipartParameter("gender", tvGender.getText().toString().trim())
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String response) {
                        Logger.trace("Edit Profile Response : " + response);

                        hideProgress();
                        // A null or non-JSON response ends in the generic error toast below.
                        LoginResponse loginResponse = GsonUtil.getInstance().fromJson(response, LoginResponse.class);
                        if (loginResponse != null && loginResponse.getResult() != null) {
                            if (loginResponse.getResult().getResultEnum() == ResultEnum.SUCCESS) {
                                ApplicationSetting.getInstance().setUserInfo(loginResponse.getUser());
                                isViewMode = !isViewMode;
                                setView();
                                updateLeftMenu();
                            }
                            Toast.makeText(homeActivity, loginResponse.getResult().getResponseMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(homeActivity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Returns the text after the last '/'. For example, "/sdcard/a.jpg" gives "a.jpg", a path with
     * no slash gives the whole string (index -1 + 1 = 0), and null or empty gives "".
     */
    private String getFileNameFromPath(String path) {
        String fileName = "";
        if (path != null && !path.isEmpty()) {
            fileName = path.substring(path.lastIndexOf("/") + 1);
            Logger.trace("FileName : " + fileName);
        }

        return fileName;
    }

    private void updateLeftMenu() {
        // Posts the drawer refresh to the UI thread, or runs it at once if already on that thread.
        homeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeActivity.getDrawer().updateUserInfo();
            }
        });
    }

}
