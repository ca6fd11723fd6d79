/*
 * Wires up HomeActivity's side drawer. It finds the drawer's views, fills in the user's photo,
 * name and city, shows or hides the subscription entry, and turns taps into menu events.
 * currentMenu tracks the selected entry; each tap updates it, reports it through the IMenuClick
 * given to setInterface and recolors the entries. changeTab lets the host move the highlight
 * without an event. The logout entry also calls the server and, on a non-empty reply, clears the
 * local session and returns to LandingActivity.
 */
package com.jalrazo.utility;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrazo.activity.HomeActivity;
import com.jalrazo.activity.LandingActivity;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.core.SubscriptionHelper;
import com.jalrazo.webservice.model.User;
import com.ibhc.sexapp.R;
import com.in.intellicode.utility.Logger;
import com.in.intellicode.utility.NetworkUtil;
import com.in.intellicode.utility.Utility;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

public class Drawer {

    /*Drawer menu*/
    private LinearLayout llDrawer;

    private RelativeLayout rlProfile;
    private ImageView ivProfilePic;
    private ImageView ivProfileBlur;
    private TextView tvUserName;
    private TextView tvCityName;
    private TextView tvTipsByDate, tvTipsBySearch, tvSubscription, tvChangepassword, tvAboutUs,
            tvTermsAndCondition, tvLogout;
    /**
     * Shown and hidden together with tvSubscription.
     */
    private View vSubscribe;

    /*fields*/
    private MENU currentMenu = MENU.DATE_WISE_TIP;
    /**
     * The host activity itself, used for resources, Picasso and Ion, and finished after a
     * successful logout.
     */
    private HomeActivity context;

    /**
     * Views are looked up and filled before listeners are attached. The listener must still be
     * supplied through setInterface before the first tap, because the click handlers call it
     * without a null check.
     */
    public Drawer(HomeActivity context, LinearLayout llDrawer) {
        this.context = context;
        this.llDrawer = llDrawer;
        setupControlReferences();
        attachEventListeners();
    }

    public void setInterface(IMenuClick iMenuClick) {
        this.iMenuClick = iMenuClick;
    }

    public enum MENU {
        PROFILE,
        DATE_WISE_TIP,
        SEARCH_TIP,
        SUBSCRIPTION,
        CHANGEPASSWORD,
        ABOUT_US,
        TERMS_AND_CONDITION,
        LOGOUT
    }

    public interface IMenuClick {
        void onMenuClick(MENU menu);
    }

    private IMenuClick iMenuClick;

    private void setupControlReferences() {
        rlProfile = (RelativeLayout) llDrawer.findViewById(R.id.v_drawer_rl_profile);
        ivProfilePic = (ImageView) llDrawer.findViewById(R.id.v_drawer_civ_thumb);
        ivProfileBlur = (ImageView) llDrawer.findViewById(R.id.v_drawer_iv_profile_blur);
        tvUserName = (TextView) llDrawer.findViewById(R.id.v_drawer_tv_name);
        tvCityName = (TextView) llDrawer.findViewById(R.id.edit_profile_address);
        tvTipsByDate = (TextView) llDrawer.findViewById(R.id.v_drawer_tv_date_tips);
        tvTipsBySearch = (TextView) llDrawer.findViewById(R.id.v_drawer_tv_search_tips);
        tvSubscription = (TextView) llDrawer.findViewById(R.id.v_drawer_tv_subscription);
        tvChangepassword = (TextView) llDrawer.findViewById(R.id.v_drawer_tv_changepassword);
        tvAboutUs = (TextView) llDrawer.findViewById(R.id.v_drawer_tv_about_us);
        tvTermsAndCondition = (TextView) llDrawer.findViewById(R.id.v_drawer_tv_terms_condition);
        tvLogout = (TextView) llDrawer.findViewById(R.id.v_drawer_tv_logout);
        vSubscribe = llDrawer.findViewById(R.id.v_drawer_v_subscription);

        // These run once here. updateSubscribe and updateUserInfo are public and can be called
        // again to refresh the drawer.
        updateSubscribe();
        updateUserInfo();
        setMenuColors();
    }

    public void updateSubscribe() {
        // A subscribed user sees no subscription entry; the text and the view beside it are hidden
        // or shown as a pair.
        if (SubscriptionHelper.getInstance().isSubscribe()) {
            tvSubscription.setVisibility(View.GONE);
            vSubscribe.setVisibility(View.GONE);
        } else {
            tvSubscription.setVisibility(View.VISIBLE);
            vSubscribe.setVisibility(View.VISIBLE);
        }
    }

    public void updateUserInfo() {
        User user = ApplicationSetting.getInstance().getUserInfo();
        // Without a stored user, the views keep whatever they already show.
        if (user != null) {

            Logger.trace("Photo URL : " + Constant.BASE_PHOTO_URL + user.getPhoto());

            // The same URL is loaded twice: at 72dp and cropped to a circle for the thumbnail, and
            // at 36dp without the circle for the second view. A photo "u1.jpg" loads
            // BASE_PHOTO_URL + "u1.jpg" for both, with the launcher icon shown while loading and
            // on error.
            if (user.getPhoto() != null) {
                Picasso.with(context)
                        .load(Constant.BASE_PHOTO_URL + user.getPhoto())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .resize(Utility.dpToPx(72), Utility.dpToPx(72))
                        .centerCrop()
                        .transform(new CircleTransformation())
                        .into(ivProfilePic);

                Picasso.with(context)
                        .load(Constant.BASE_PHOTO_URL + user.getPhoto())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .resize(Utility.dpToPx(36), Utility.dpToPx(36))
                        .centerCrop()
                        .into(ivProfileBlur);
            } else {

                // Without a photo, the launcher icon goes through the same sizes and transforms,
                // so both views keep the layout they have in the photo case.
                Picasso.with(context)
                        .load(R.mipmap.ic_launcher)
                        .placeholder(R.mipmap.ic_launcher)
                        .resize(Utility.dpToPx(72), Utility.dpToPx(72))
                        .centerCrop()
                        .transform(new CircleTransformation())
                        .into(ivProfilePic);

                Picasso.with(context)
                        .load(R.mipmap.ic_launcher)
                        .placeholder(R.mipmap.ic_launcher)
                        .resize(Utility.dpToPx(36), Utility.dpToPx(36))
                        .centerCrop()
                        .into(ivProfileBlur);
            }

            tvUserName.setText(user.getFirstName() + " " + user.getLastName());
            tvCityName.setText(user.getCity());
        }
    }

    private void attachEventListeners() {

        rlProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the entry that is already selected does nothing, so the host gets no
                // repeated event for the same screen. The other entries below use the same guard.
                if (currentMenu != MENU.PROFILE) {
                    currentMenu = MENU.PROFILE;
                    iMenuClick.onMenuClick(MENU.PROFILE);
                    // PROFILE has no menu text, so setMenuColors leaves every entry gray while it
                    // is selected.
                    setMenuColors();
                }
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout has no guard: every tap reports LOGOUT, highlights it and sends the
                // request, even when it is already selected.
                currentMenu = MENU.LOGOUT;
                iMenuClick.onMenuClick(MENU.LOGOUT);
                setMenuColors();
                // The highlight and event come first. If the request fails or the device is
                // offline, the LOGOUT highlight stays until another entry is chosen.
                logout();
            }
        });

        tvTipsByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMenu != MENU.DATE_WISE_TIP) {
                    currentMenu = MENU.DATE_WISE_TIP;
                    iMenuClick.onMenuClick(MENU.DATE_WISE_TIP);
                    setMenuColors();
                }
            }
        });

        tvTipsBySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMenu != MENU.SEARCH_TIP) {
                    currentMenu = MENU.SEARCH_TIP;
                    iMenuClick.onMenuClick(MENU.SEARCH_TIP);
                    setMenuColors();
                }
            }
        });

        tvSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMenu != MENU.SUBSCRIPTION) {
                    currentMenu = MENU.SUBSCRIPTION;
                    iMenuClick.onMenuClick(MENU.SUBSCRIPTION);
                    setMenuColors();
                }
            }
        });

        tvChangepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMenu != MENU.CHANGEPASSWORD) {
                    currentMenu = MENU.CHANGEPASSWORD;
                    iMenuClick.onMenuClick(MENU.CHANGEPASSWORD);
                    setMenuColors();
                }
            }
        });

        tvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMenu != MENU.ABOUT_US) {
                    currentMenu = MENU.ABOUT_US;
                    iMenuClick.onMenuClick(MENU.ABOUT_US);
                    setMenuColors();
                }
            }
        });

        tvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMenu != MENU.TERMS_AND_CONDITION) {
                    currentMenu = MENU.TERMS_AND_CONDITION;
                    iMenuClick.onMenuClick(MENU.TERMS_AND_CONDITION);
                    setMenuColors();
                }
            }
        });
    }

    private void setMenuColors() {

        // Every entry is reset to gray first, so only the current one ends up with the accent
        // color.
        tvTipsByDate.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tvTipsBySearch.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tvSubscription.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tvAboutUs.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tvTermsAndCondition.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tvLogout.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tvChangepassword.setTextColor(context.getResources().getColor(R.color.dark_gray));

        switch (currentMenu) {
            case DATE_WISE_TIP:
                tvTipsByDate.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case SEARCH_TIP:
                tvTipsBySearch.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case SUBSCRIPTION:
                tvSubscription.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case CHANGEPASSWORD:
                tvChangepassword.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case ABOUT_US:
                tvAboutUs.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case TERMS_AND_CONDITION:
                tvTermsAndCondition.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case LOGOUT:
                tvLogout.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            // PROFILE falls through to here and leaves all entries gray.
            default:
                break;
        }

    }

    /**
     * Changes the highlight without calling iMenuClick and without the equality guard the taps
     * use, so the host can sync the drawer after switching screens itself.
     */
    public void changeTab(MENU currentMenu) {
        this.currentMenu = currentMenu;
        setMenuColors();
    }

    private void logout() {
        if (NetworkUtil.isInternetAvailable()) {
            // Requires a stored user, because the user ID is read without a null check.
            Ion.with(context)
                    .load(Constant.BASE_URL)
                    .setBodyParameter("method", "logout")
                    .setBodyParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {

                            Logger.trace("logout Response : " + result);
                            // Any non-empty reply counts as success, and the body is not
                            // inspected. A null or empty result, as after a failed request, shows
                            // the error toast instead.
                            if (result != null && !result.isEmpty()) {
                                ApplicationSetting.getInstance().logout();
                                Intent intent = new Intent(context, LandingActivity.class);
                                context.startActivity(intent);
                                // Finishing HomeActivity removes it from the back stack, so going
                                // back from the landing screen does not return to the logged-in
                                // screen.
                                context.finish();
                            } else {
                                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
        } else {
            Toast.makeText(context, "Please check internet connection", Toast.LENGTH_LONG).show();
        }

    }

}
