/*
 * Delivers pushes to MyGcmListenerService under Robolectric and checks the notification it posts.
 * The push helper starts the service with the message, a sender and an optional tipType as Intent
 * extras, then reads the notification under id 9 from the shadow NotificationManager. The first
 * test checks that the title is the app name, that the text is the message and that a tap opens
 * SplashActivity. The second sends four pushes in a row and checks the text each tip type gives
 * and the inbox lines that build up.
 */
package com.jalrazo.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ibhc.sexapp.R;
import com.jalrazo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

    @Test
    public void pushBecomesANotificationThatOpensTheApp() {
        Notification notification = push("Tip of the day is here", null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tip of the day is here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the Intent the PendingIntent was built from, so the tap target can
        // be checked without firing it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void tipTypeSetsThePrefixAndMessagesStack() {
        assertEquals("\uD83D\uDCF7 - Image Look", text(push("Look", "i")));
        // An empty message still gets the video label, trailing space included.
        assertEquals("\uD83D\uDCF9 - Video ", text(push("", "v")));
        // A tip of type "text" shows a fixed label instead of its message "Read".
        assertEquals("Daily tip", text(push("Read", "text")));
        Notification last = push("Your subscription ends soon", "i");
        assertEquals("Your subscription ends soon", text(last));
        CharSequence[] lines = last.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // Four pushes in this test give four lines, oldest first: the first push is lines[0] and
        // this last one is lines[3].
        assertEquals(4, lines.length);
        // each line as its notification showed it, a tip without text by its label
        assertEquals("\uD83D\uDCF7 - Image Look", lines[0].toString());
        assertEquals("\uD83D\uDCF9 - Video ", lines[1].toString());
        assertEquals("Your subscription ends soon", lines[3].toString());
    }

    private static Notification push(String message, String tipType) {
        Intent intent = new Intent().putExtra("from", "sender").putExtra("message", message);
        if (tipType != null) {
            intent.putExtra("tipType", tipType);
        }
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, and the push is
        // handled before it returns, so the notification can be read at once.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push is expected under the same id 9, so this reads the newest one, which replaces
        // the one before.
        return shadowOf(manager).getNotification(9);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
