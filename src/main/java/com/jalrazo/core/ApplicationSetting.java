/*
 * Holds the app's storage layout and its sign-in state. Folder paths are built fresh on each call
 * from the external storage root, with Photos, Videos and Audios nested under Media under the root
 * folder. Settings go through PrefHelper under the KEY_ constants, and the user is stored as a
 * Gson JSON string, so all of them survive restarts; logout also resets SubscriptionHelper.
 */
package com.jalrazo.core;

import android.os.Environment;

import com.jalrazo.webservice.model.User;
import com.google.gson.Gson;
import com.in.intellicode.utility.PrefHelper;

/**
 * Lazily created singleton for the storage folders and the settings kept in PrefHelper: the
 * signed-in user, remember-me and the push registration id.
 */
public class ApplicationSetting {

    private static ApplicationSetting applicationSetting = null;

    /**
     * Folder name under external storage; renaming it leaves files saved under the old path
     * behind.
     */
    private static final String ROOT_DIR_NAME = "SexTips";

    private static final String KEY_USER_INFO = "KEY_USER_INFO";
    private static final String KEY_IS_REMEMBER = "KEY_IS_REMEMBER";
    private static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";
    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    /**
     * Changing any of these key strings loses the value already stored under the old key.
     */
    private static final String KEY_REGISTRATION_ID = "KEY_REGISTRATION_ID";

    public static ApplicationSetting getInstance() {
        if (null == applicationSetting) {
            applicationSetting = new ApplicationSetting();
        }
        return applicationSetting;
    }

    private ApplicationSetting() {
    }

    public String getRootDir() {
        // Computed on each call, so a change of storage root is picked up; nothing here creates
        // the folders.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT_DIR_NAME;
    }

    public String getNoMediaDir() {
        // A .nomedia entry under the root keeps media scanners from indexing the files in that
        // folder.
        return getRootDir() + "/.nomedia";
    }

    public String getMediaDir() {
        return getRootDir() + "/Media";
    }

    public String getPhotosDir() {
        return getMediaDir() + "/Photos";
    }

    public String getVideosDir() {
        return getMediaDir() + "/Videos";
    }

    public String getAudiosDir() {
        return getMediaDir() + "/Audios";
    }

    /**
     * Stores the user as JSON, so it outlives the process.
     */
    public void setUserInfo(User user) {
        PrefHelper.getInstance().putString(KEY_USER_INFO, new Gson().toJson(user));
    }

    /**
     * Returns null when no user is signed in.
     */
    public User getUserInfo() {
        String json = PrefHelper.getInstance().getString(KEY_USER_INFO, null);
        if (json == null) {
            return null;
        }
        // Gson builds a new User on each call; fields added to User after the JSON was stored come
        // back with their default values.
        return new Gson().fromJson(json, User.class);
    }

    public void setIsRemember(boolean isRemember) {
        PrefHelper.getInstance().putBoolean(KEY_IS_REMEMBER, isRemember);
    }

    public boolean getIsRemember() {
        return PrefHelper.getInstance().getBoolean(KEY_IS_REMEMBER, false);
    }

    public void setEmailId(String emailId) {
        PrefHelper.getInstance().putString(KEY_EMAIL_ID, emailId);
    }

    public String getKeyEmailId() {
        // Defaults to an empty string rather than null, so the result can be used as text without
        // a null check.
        return PrefHelper.getInstance().getString(KEY_EMAIL_ID, "");
    }

    public void setPassword(String password) {
        PrefHelper.getInstance().putString(KEY_PASSWORD, password);
    }

    public String getPassword() {
        return PrefHelper.getInstance().getString(KEY_PASSWORD, "");
    }

    /**
     * The push registration id, or "" when none is stored.
     */
    public String getRegistrationId() {
        return PrefHelper.getInstance().getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Forgets the signed-in user and the subscription state; remember-me is kept.
     */
    public void logout() {
        // Removing the key makes getUserInfo return null, which sends the next launch to the
        // landing screen.
        PrefHelper.getInstance().remove(KEY_USER_INFO);
        SubscriptionHelper.getInstance().setIsSubscribe(false);
        SubscriptionHelper.getInstance().setRemainingDays(0);
    }
}
