/*
 * Downloads queued media files one at a time inside a service. Creating the service starts the
 * loop: downloadFile reads the queue from DBHelper and hands the first entry to downloadFileTask.
 * That method derives the URL and a file path confined to the matching media folder, writes the
 * file with Ion, then removes the entry, posts it on the default EventBus and calls downloadFile
 * again. When the queue is empty the service unbinds and stops itself through
 * DownloadFileServiceHelper. Each entry's response string must hold a type letter and a file name
 * separated by "@@@".
 */
package com.jalrazo.utility;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.jalrazo.core.AAAApplication;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.db.helper.DBHelper;
import com.jalrazo.db.model.Download;
import com.in.intellicode.utility.Logger;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class DownloadFileService extends Service {

    /**
     * Returned from onBind, so the helper's connection can reach this instance through getService.
     */
    private final IBinder mBinder = new DownloadFileBinder();
    private EventBus eventBus;

    @Override
    public void onCreate() {
        Log.i("DataController", "[SERVICE] onCreate");

        super.onCreate();
        eventBus = EventBus.getDefault();

        // Work starts in onCreate, not onStart, so binding with BIND_AUTO_CREATE alone is enough
        // to begin processing.
        downloadFile();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i("DataController", "[SERVICE] onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        Log.i("DataController", "[SERVICE] onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("DataController", "[SERVICE] onBind");
        return mBinder;
    }

    public class DownloadFileBinder extends Binder {
        /**
         * Package-private; called by DownloadFileServiceHelper when the bind completes.
         */
        DownloadFileService getService() {
            return DownloadFileService.this;
        }
    }

    // Downloads the first queued file; stops the service once the queue is empty
    private void downloadFile() {
        List<Download> downloads = DBHelper.getInstance().getDownloadList();
        // Only the head of the list is taken. The next entry is picked up when this one's callback
        // calls downloadFile again, so downloads never overlap.
        if (downloads != null && !downloads.isEmpty()) {
            final Download download = downloads.get(0);

            downloadFileTask(download);

        } else {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered. Binding first registers it, so the repeated call can unbind and stop.
            try {
                DownloadFileServiceHelper.getInstance().unbindService();
                DownloadFileServiceHelper.getInstance().stopService();
            }catch (IllegalArgumentException e){
                DownloadFileServiceHelper.getInstance().bindService();
                downloadFile();
            }
        }
    }

    private void downloadFileTask(final Download download) {

        File outputFile = downloadFilePath(download);
        // A null path means the type letter was unknown or the name resolved outside its folder.
        // The entry is then dropped and announced like a finished one, so the queue keeps moving.
        if (outputFile == null) {
            Logger.trace("Download File Error : invalid file name");
            DBHelper.getInstance().removeDownload(download);
            eventBus.post(download);
            downloadFile();
            return;
        }

        Ion.with(AAAApplication.appContext)
                .load(getDownloadFileURL(download))
                .progressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        Logger.trace("Downloading : " + downloaded + " / " + total);
                    }
                })
                .write(outputFile)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        if (e != null) {
                            Logger.trace("Download File Error : " + e.getLocalizedMessage());
                            // A partial file would pass for a downloaded one; the user can tap again.
                            outputFile.delete();
                        }
                        // The entry is removed whether or not the download failed, so a failed
                        // file is not retried automatically. Subscribers receive the same Download
                        // object in both cases.
                        DBHelper.getInstance().removeDownload(download);
                        eventBus.post(download);
                        downloadFile();
                    }
                });
    }

    private String getDownloadFileURL(Download download) {
        // For "v@@@clip.mp4" the type is "v" and the URL becomes VIDEO_URL + "clip.mp4". A letter
        // other than a, v or i leaves url null, and the method returns an empty string.
        String[] downloadRequest = download.getResponse().split("@@@");
        String type = downloadRequest[0];
        String request = downloadRequest[1];
        URL url = null;

        try {
            if (type.equalsIgnoreCase("a")) {
                url = new URL(Constant.AUDIO_URL + request);
            } else if (type.equalsIgnoreCase("v")) {
                url = new URL(Constant.VIDEO_URL + request);
            } else if (type.equalsIgnoreCase("i")) {
                url = new URL(Constant.PHOTO_URL + request);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url != null ? url.toString() : "";
    }

    private File downloadFilePath(Download download) {
        // Uses the same split as getDownloadFileURL, so the type letter picks both the server
        // folder and the matching local directory.
        String[] downloadRequest = download.getResponse().split("@@@");
        String type = downloadRequest[0];
        String request = downloadRequest[1];
        File outputFile = null;

        if (type.equalsIgnoreCase("a")) {
            outputFile = resolveInside(new File(ApplicationSetting.getInstance().getAudiosDir(), ""), request);
        } else if (type.equalsIgnoreCase("v")) {
            outputFile = resolveInside(new File(ApplicationSetting.getInstance().getVideosDir(), ""), request);
        } else if (type.equalsIgnoreCase("i")) {
            outputFile = resolveInside(new File(ApplicationSetting.getInstance().getPhotosDir(), ""), request);
        }

        return outputFile;
    }

    /**
     * Returns the file only if its canonical path lies strictly inside baseDir, and null
     * otherwise. Comparing canonical paths resolves ".." and links, so the name "../photos/a.jpg"
     * under the audio folder lands in the photos folder and is rejected.
     */
    private File resolveInside(File baseDir, String name) {
        try {
            File file = new File(baseDir, name);
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops a sibling folder such as "audio2" from passing as
            // inside "audio".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (file.getCanonicalPath().startsWith(prefix)) {
                return file;
            }
        } catch (IOException e) {
            // An IOException while canonicalizing falls through to null, so the entry is skipped
            // rather than written.
            e.printStackTrace();
        }
        return null;
    }
}
