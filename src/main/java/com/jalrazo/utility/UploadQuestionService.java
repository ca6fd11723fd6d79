/*
 * Android service that drains the stored queue of question uploads, sending one at a time and
 * taking the next only after the previous request's reply arrives. Work starts in onCreate, so
 * creating the service, whether by start or by a bind with auto-create, begins the chain. Each
 * item is read from the database as stored JSON and sent as a multipart form with or without a
 * media file. It is then removed from the database and posted on the default EventBus. When the
 * queue is empty, the service asks UploadQuestionServiceHelper to unbind and stop it.
 */
package com.jalrazo.utility;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.jalrazo.core.AAAApplication;
import com.jalrazo.core.ApplicationSetting;
import com.jalrazo.db.helper.DBHelper;
import com.jalrazo.db.model.Upload;
import com.jalrazo.webservice.model.date.QuetionByDate;
import com.google.gson.Gson;
import com.in.intellicode.utility.Logger;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadQuestionService extends Service {
	/**
	 * The binder hands the running instance to the helper's connection, which keeps it as the sign
	 * that the service is live.
	 */
	private final IBinder mBinder = new UploadQuestionBinder();
	public class UploadQuestionBinder extends Binder {
		UploadQuestionService getService() {
			return UploadQuestionService.this;
		}
	}
	
	private EventBus eventBus;
	private Gson gson;
	
	@Override
	public void onCreate() {
		Log.i("DataController", "[SERVICE] onCreate");
		super.onCreate();
		// A plain Gson, not GsonUtil's configured one, so stored questions are mapped by Gson's
		// default field matching without the registered QuetionByDate deserializer.
		gson = new Gson();
		eventBus = EventBus.getDefault();
		uploadQuestion();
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
	
	// uploads the oldest pending question, or stops the service when none are left
	private void uploadQuestion() {
		List<Upload> uploads = DBHelper.getInstance().getUploadList(null);
		if(uploads != null && !uploads.isEmpty()) {
			// Only index 0 is sent per pass; the rest wait until its reply comes back and this
			// method runs again from the callback.
			Upload upload = uploads.get(0);
			QuetionByDate question = gson.fromJson(upload.getResponse(), QuetionByDate.class);
			String filename = "";
			File data = null;
			// A type of "i", "v" or "a", in any case, picks the photo, video or audio directory,
			// and the file path is that directory plus the question's url. Any other type leaves
			// data null and filename empty, so the question goes up as text only.
			if(question.getType().equalsIgnoreCase("i")) {
				filename = question.getUrl();
				data = new File(ApplicationSetting.getInstance().getPhotosDir() + "/" + question.getUrl());
			} else if(question.getType().equalsIgnoreCase("v")) {
				filename = question.getUrl();
				data = new File(ApplicationSetting.getInstance().getVideosDir() + "/" + question.getUrl());
			} else if(question.getType().equalsIgnoreCase("a")) {
				filename = question.getUrl();
				data = new File(ApplicationSetting.getInstance().getAudiosDir() + "/" + question.getUrl());
			}
			
			if(data != null) {
				uploadQuestionWithFile(upload, upload.getTipId(), question.getType(), filename, question.getMessage(), data);
			} else {
				uploadQuestionWithoutFile(upload, upload.getTipId(), question.getType(), filename, question.getMessage());
			}
		} else {
			// On an empty queue the service tears itself down through the helper. If unbindService
			// throws IllegalArgumentException, which Android raises for a connection that is not
			// bound, the helper binds instead and the queue is checked again.
			try{
				UploadQuestionServiceHelper.getInstance().unbindService();
				UploadQuestionServiceHelper.getInstance().stopService();
			}catch(IllegalArgumentException e)
			{
				UploadQuestionServiceHelper.getInstance().bindService();
				uploadQuestion();
			}
		}
	}
	
	private void uploadQuestionWithFile(final Upload upload, String tipID, String type, String filename,
			String messageStr, File file) {
		
		// The form names the request with method=question and carries the logged-in user's ID, the
		// tip ID, the media type, an empty thumbUrl, the file name and the message text.
		Builders.Any.M builder = Ion.with(AAAApplication.appContext).load(Constant.BASE_URL)
				.setMultipartParameter("method", "question")
				.setMultipartParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
				.setMultipartParameter("tipID", tipID)
				.setMultipartParameter("type", type)
				.setMultipartParameter("thumbUrl", "").setMultipartParameter("filename", filename)
				.setMultipartParameter("message", messageStr);
		
		// asString delivers the raw reply to the callback, and the chain continues from there
		// rather than from this method's return.
		builder.setMultipartFile("file", file).asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				// A failure is only logged; with no reply the upload stays in the database and no
				// next upload starts, so the queue resumes only when uploadQuestion runs again on
				// a later onCreate.
				if(e != null) {
					Logger.trace("Upload Exception : " + e.getLocalizedMessage());
				}
				if(result != null) {
					Logger.trace("Upload File Response : " + result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						String code = "";
						String message = "";
						if(json.has("result")) {
							code = json.getString("result");
						}
						if(json.has("message")) {
							message = json.getString("message");
						}
						Logger.trace("Code : " + code + " : Message : " + message);
						// For example, {"result":"0","message":"Sent"} shows "Sent" as a long
						// toast. Any other code, or no result key, skips the toast, but the upload
						// is removed either way.
						if(code.equalsIgnoreCase("0")) {
							Toast.makeText(AAAApplication.appContext, message, Toast.LENGTH_LONG).show();
						}
						// Removal, the event and the next upload happen only after a reply that
						// parses as JSON; a non-JSON reply lands in the catch, and the item stays
						// queued with the chain halted.
						DBHelper.getInstance().removeUpload(upload);
						// Subscribers on the default EventBus receive the removed Upload object
						// itself.
						eventBus.post(upload);
						uploadQuestion();
					} catch (JSONException e1) {
						e1.printStackTrace();
						Logger.trace("JSON EXCEPTION : " + e1.getLocalizedMessage());
					}
				}
			}
		});
	}
	
	private void uploadQuestionWithoutFile(final Upload upload, String tipID, String type, String filename,
			String messageStr) {
		
		Builders.Any.M builder = Ion.with(AAAApplication.appContext).load(Constant.BASE_URL)
				.setMultipartParameter("method", "question")
				.setMultipartParameter("userID", ApplicationSetting.getInstance().getUserInfo().getUserID())
				.setMultipartParameter("tipID", tipID)
				.setMultipartParameter("type", type)
				.setMultipartParameter("thumbUrl", "").setMultipartParameter("filename", filename)
				.setMultipartParameter("message", messageStr);
		
		builder.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				// Unlike the file variant, the exception is not logged here; a null reply just
				// ends the chain the same way.
				if(result == null) {
					return;
				}
				Logger.trace("Upload File Response : " + result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					String code = "";
					String message = "";
					if(json.has("result")) {
						code = json.getString("result");
					}
					if(json.has("message")) {
						message = json.getString("message");
					}
					Logger.trace("Code : " + code + " : Message : " + message);
					if(code.equalsIgnoreCase("0")) {
						Toast.makeText(AAAApplication.appContext, message, Toast.LENGTH_LONG).show();
					}
					DBHelper.getInstance().removeUpload(upload);
					eventBus.post(upload);
					uploadQuestion();
				} catch (JSONException e1) {
					e1.printStackTrace();
					Logger.trace("JSON EXCEPTION : " + e1.getLocalizedMessage());
				}
			}
		});
	}
}
