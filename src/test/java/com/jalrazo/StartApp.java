/*
 * Runs the app from its launcher against the local service and follows the launcher's single
 * started intent into the next screen. It then idles the main looper so pending work settles,
 * copies the window into a bitmap and writes it out as a PNG. The order matters. The service and
 * settings come first, so the launcher's requests reach the local service. The next screen is
 * built only after the launcher has asked for it.
 */
package com.jalrazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;

import com.jalrazo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the app's launcher in its host (Robolectric) against the web service
 * replacement. Prints the screen it reached and saves a screenshot of it. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Web service replacement at " + TestSupport.start().getBaseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric does not start the next activity on its own. The recorded intent's component
        // name picks the class, so whichever screen the launcher chose is the one shown.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // An always-true condition still idles the main looper once, running any posted work
        // before the screenshot is taken.
        TestSupport.idleUntil(() -> true);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWindow().getDecorView().getWidth(),
                screen.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        boolean[] done = {false};
        // PixelCopy answers asynchronously on the main looper, so the flag becomes true only when
        // its callback runs. The result code is ignored.
        PixelCopy.request(screen.getWindow(), bitmap, result -> done[0] = true, new Handler(Looper.getMainLooper()));
        TestSupport.idleUntil(() -> done[0]);
        File file = new File("target/screenshots/start.png");
        // mkdirs creates the screenshot folder if it is missing. Its return value is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
