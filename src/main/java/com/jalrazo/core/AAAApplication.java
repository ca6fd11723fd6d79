/*
 * Sets up process-wide state when the app starts. It keeps the application context in a static
 * field for code that has no Context of its own, creates an empty shared message list and builds
 * the media folder tree whose paths come from the ApplicationSetting singleton. Both static fields
 * are null until onCreate runs, so nothing may read them earlier.
 */
package com.jalrazo.core;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class AAAApplication extends Application {

	public static Context appContext = null;

	public static ArrayList<String> notifyMessage=null;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext=getApplicationContext();

		notifyMessage=new ArrayList<>();

		createDirs();
	}

	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		// The path is taken relative to the external storage root, so "App/Images" becomes
		// <external root>/App/Images.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Any existing entry counts, even a plain file, so the method returns false only when
		// nothing is there and mkdirs fails.
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}

	public void createDirs() {


		// These paths are used exactly as ApplicationSetting gives them, not joined to external
		// storage as createDirIfNotExists does.
		File fileNoMedia = new File(ApplicationSetting.getInstance().getNoMediaDir());
		File fileRoot = new File(ApplicationSetting.getInstance().getRootDir());
		File fileMedia = new File(ApplicationSetting.getInstance().getMediaDir());
		File filePhotos = new File(ApplicationSetting.getInstance().getPhotosDir());
		File fileVideos = new File(ApplicationSetting.getInstance().getVideosDir());
		File fileAudios = new File(ApplicationSetting.getInstance().getAudiosDir());


		fileRoot.setExecutable(true);
		fileRoot.setWritable(true);
		fileRoot.setReadable(true);
		// mkdirs also creates any missing parent folders, so each folder is made even if its
		// parent is created later in this method.
		fileRoot.mkdirs();

		fileNoMedia.setExecutable(true);
		fileNoMedia.setWritable(true);
		fileNoMedia.setReadable(true);
		fileNoMedia.mkdirs();

		fileMedia.setExecutable(true);
		fileMedia.setWritable(true);
		fileMedia.setReadable(true);
		fileMedia.mkdirs();

		filePhotos.setExecutable(true);
		filePhotos.setWritable(true);
		filePhotos.setReadable(true);
		filePhotos.mkdirs();

		fileVideos.setExecutable(true);
		fileVideos.setWritable(true);
		fileVideos.setReadable(true);
		fileVideos.mkdirs();

		fileAudios.setExecutable(true);
		fileAudios.setWritable(true);
		fileAudios.setReadable(true);
		fileAudios.mkdirs();
	}
}
