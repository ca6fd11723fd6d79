/*
 * Turns each incoming push message into a single app notification that opens the splash screen.
 * onMessageReceived reads the "message" extra and picks a path: texts containing "subscription"
 * pass through unchanged, and anything else is prefixed according to the "tipType" extra.
 * sendNotification builds the final text in the message field, appends it to the shared
 * AAAApplication.notifyMessage list and posts it under a fixed ID. Each push therefore replaces
 * the previous notification, while the list keeps every text seen so far.
 */
package com.jalrazo.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.jalrazo.activity.SplashActivity;
import com.jalrazo.core.AAAApplication;
import com.google.android.gms.gcm.GcmListenerService;
import com.ibhc.sexapp.R;

public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";

    /**
     * Holds the text sendNotification is building; it is overwritten on every push, so it only
     * reflects the latest message.
     */
    private String message = "";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.e(TAG, "Bundle data: " + from.toString());
        String message = data.getString("message");
        // Passing a null tipType sends sendNotification down its pass-through branch, so
        // subscription pushes keep their text exactly as received.
        if (message.contains("subscription")) {
            sendNotification(message, null);
        } else {
            String tipID = data.getString("tipID");
            String tipType = data.getString("tipType");
            String uploadedFile = data.getString("uploadedFile");
            String thumb_url = data.getString("thumb_url");
            String currentDate = data.getString("currentDate");
            String isNewTip = data.getString("New");
            Log.d(TAG, "New: " + data.getString("New"));
            // Only the message and tipType are passed on; the tip type letter decides the prefix
            // that sendNotification adds.
            sendNotification(message, tipType);
        }
    }

    private void sendNotification(String message, String tipType) {

        //set message send by push
        this.message = message;

        // SINGLE_TOP reuses the splash activity if it already sits on top of the task instead of
        // stacking another copy.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are refreshed; FLAG_IMMUTABLE stops the receiver from filling in the
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With a tip type, an empty or blank text becomes just a symbol and a media label, and a
        // non-empty one gets that label in front; for example tipType "a" with "Breathing" gives
        // the audio symbol followed by " - Audio Breathing". Letters other than i, a and v replace
        // the text with "Daily tip" in both branches.
        if (tipType != null) {

            // The trim check also catches whitespace-only text such as "   ", which the length
            // check alone would let through.
            if ((this.message.length() == 0) || (this.message.trim().equalsIgnoreCase(""))) {

                if (tipType != null) {
                    if (tipType.equalsIgnoreCase("i")) {
                        this.message = Html.fromHtml("&#128247;") + " - Image ";
                    } else if (tipType.equalsIgnoreCase("a")) {
                        this.message = Html.fromHtml("&#x266c;") + " - Audio ";
                    } else if (tipType.equalsIgnoreCase("v")) {
                        this.message = Html.fromHtml("&#x1f4f9;") + " - Video ";
                    } else {
                        this.message = "Daily tip";
                    }
                } else {
                    this.message = "Daily tip";
                }

            } else {

                if (tipType != null) {
                    if (tipType.equalsIgnoreCase("i")) {
                        this.message = Html.fromHtml("&#128247;") + " - Image " + this.message;
                    } else if (tipType.equalsIgnoreCase("a")) {
                        this.message = Html.fromHtml("&#x266c;") + " - Audio " + this.message;
                    } else if (tipType.equalsIgnoreCase("v")) {
                        this.message = Html.fromHtml("&#x1f4f9;") + " - Video " + this.message;
                    } else {
                        this.message = "Daily tip";
                    }
                } else {
                    this.message = "Daily tip";
                }
            }
        } else {
            this.message = message;
        }
        // The message is appended before the builder reads the list, so the size check below
        // already counts this message.
        AAAApplication.notifyMessage.add(this.message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIcon)
                .setContentTitle(this.getResources().getString(R.string.app_name))
                .setContentText(this.message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // From the second stored message on, the notification lists every stored line in inbox
        // style with a count; three stored texts give three lines and the summary "3 messages from
        // " plus the app name.
        if (AAAApplication.notifyMessage.size() > 1) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            for (int i = 0; i < AAAApplication.notifyMessage.size(); i++) {
                inboxStyle.addLine(AAAApplication.notifyMessage.get(i));
            }
            inboxStyle.setBigContentTitle(this.getResources().getString(R.string.app_name));
            inboxStyle.setSummaryText(AAAApplication.notifyMessage.size() + " messages from " + this.getResources().getString(R.string.app_name));
            notificationBuilder.setStyle(inboxStyle);

        } else {
            // A lone message is shown expanded as big text and at maximum priority, which the
            // inbox branch does not set.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(this.message);
            style.setBigContentTitle(this.getResources().getString(R.string.app_name));
            notificationBuilder.setStyle(style);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }

        Notification notification = notificationBuilder.build();
        // Reusing ID 9 makes each new notify replace the notification already shown instead of
        // adding another.
        int notifyID = 9;
        notificationManager.notify(notifyID, notification);
    }
}
