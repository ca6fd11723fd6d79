/*
 * Starts, binds, unbinds and stops DownloadFileService from the application context through one
 * shared instance. Binding creates the service if needed, which starts its download loop. The
 * connection callbacks keep a reference to the bound service, and stopService only acts while that
 * reference is set. isServiceRunning checks the system's running-service list by class name.
 */
package com.jalrazo.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.jalrazo.core.AAAApplication;

public class DownloadFileServiceHelper {


    /**
     * Created lazily on the first getInstance call and kept for the life of the process. Every
     * caller therefore shares the same connection object, which unbindService needs in order to
     * match an earlier bindService.
     */
    private static DownloadFileServiceHelper downloadFileServiceHelper = null;
    private DownloadFileService downloadFileService;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            downloadFileService = (((DownloadFileService.DownloadFileBinder) service).getService());
            Log.i("DataController", "stepAndGPSService connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called only when the service is lost unexpectedly; a normal unbindService does not
            // trigger it. The reference therefore survives the unbind that DownloadFileService
            // performs just before stopService.
            downloadFileService = null;
            Log.i("DataController", "stepAndGPSService null");
        }
    };

    public static DownloadFileServiceHelper getInstance() {
        if (downloadFileServiceHelper == null)
            downloadFileServiceHelper = new DownloadFileServiceHelper();
        return downloadFileServiceHelper;
    }

    private DownloadFileServiceHelper() {
    }

    public void startService() {
        Log.i("DataController", "Helper [SERVICE] Start");
        AAAApplication.appContext.startService(new Intent(AAAApplication.appContext, DownloadFileService.class));
    }

    public void bindService() {
        Log.i("DataController", "Helper [SERVICE] Bind");
        AAAApplication.appContext.bindService(new Intent(AAAApplication.appContext, DownloadFileService.class),
                mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    public void unbindService() {
        Log.i("DataController", "Helper [SERVICE] Unbind : " + mConnection);
        AAAApplication.appContext.unbindService(mConnection);
    }

    public void stopService() {
        Log.i("DataController", "Helper [SERVICE] Stop");
        // Before the first connection callback the reference is null, so the stop request is
        // skipped and the service keeps running.
        if (downloadFileService != null) {
            Log.i("DataController", "Helper [SERVICE] stopService");
            AAAApplication.appContext.stopService(new Intent(AAAApplication.appContext, DownloadFileService.class));
            Log.i("DataController", "Helper [SERVICE] Stop not null");
        } else {
            Log.i("DataController", "Helper [SERVICE] Stop null");
        }
    }

    public boolean isServiceRunning() {

        ActivityManager manager = (ActivityManager) AAAApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the match is not cut off by a
        // limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadFileService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
