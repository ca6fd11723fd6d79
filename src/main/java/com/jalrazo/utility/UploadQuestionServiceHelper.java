/*
 * Single shared controller that starts, binds, unbinds and stops UploadQuestionService through the
 * application context, and remembers the service instance handed over by its binder. stopService
 * sends the stop request only after a bind has connected, because it checks that remembered
 * instance. One ServiceConnection object serves every bind and unbind, which lets unbindService
 * match the earlier bindService call.
 */
package com.jalrazo.utility;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.jalrazo.core.AAAApplication;

public class UploadQuestionServiceHelper {
	private UploadQuestionService uploadQuestionService;

	private static UploadQuestionServiceHelper uploadQuestionServiceHelper = null;

	public static UploadQuestionServiceHelper getInstance() {
		if (uploadQuestionServiceHelper == null) {
			uploadQuestionServiceHelper = new UploadQuestionServiceHelper();
		}
		return uploadQuestionServiceHelper;
	}

	private UploadQuestionServiceHelper() {
	}

	
	public void startService() {
		Log.i("DataController", "Helper [SERVICE] Start");
		Intent intent = new Intent(AAAApplication.appContext, UploadQuestionService.class);
		AAAApplication.appContext.startService(intent);
	}

	public void bindService() {
		Log.i("DataController", "Helper [SERVICE] Bind");
		Intent bindIntent = new Intent(AAAApplication.appContext, UploadQuestionService.class);
		// BIND_AUTO_CREATE creates the service if it is not running, which alone triggers its
		// upload pass in onCreate; BIND_DEBUG_UNBIND asks Android to keep call stacks for
		// reporting mismatched unbinds.
		AAAApplication.appContext.bindService(bindIntent, mConnection, Context.BIND_DEBUG_UNBIND | Context.BIND_AUTO_CREATE);
	}
	
	public void unbindService() {
		Log.i("DataController", "Helper [SERVICE] Unbind : " + mConnection);
		// Android throws IllegalArgumentException if mConnection is not currently bound; the
		// service's empty-queue path catches it.
		AAAApplication.appContext.unbindService(mConnection);
	}

	public void stopService() {
		Log.i("DataController", "Helper [SERVICE] Stop");
		// uploadQuestionService is set only in onServiceConnected, so without a connected bind
		// nothing is stopped and only a log line is written.
		if (uploadQuestionService != null) {
			Log.i("DataController", "Helper [SERVICE] stopService");
			AAAApplication.appContext.stopService(new Intent(AAAApplication.appContext, UploadQuestionService.class));
			Log.i("DataController", "Helper [SERVICE] Stop not null");
		} else
			Log.i("DataController", "Helper [SERVICE] Stop null");
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast relies on the service's onBind returning its own UploadQuestionBinder
			// object.
			uploadQuestionService = ((UploadQuestionService.UploadQuestionBinder) service).getService();
			Log.i("DataController", "stepAndGPSService connected");
		}

		public void onServiceDisconnected(ComponentName className) {
			uploadQuestionService = null;
			Log.i("DataController", "stepAndGPSService null");
		}
	};
	//check service is running
	public boolean isServiceRunning() {     
		
        ActivityManager manager = (ActivityManager) AAAApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares each running service's class name with this service's; Integer.MAX_VALUE asks
        // for the whole list rather than a capped number.
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (UploadQuestionService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
	}
}
