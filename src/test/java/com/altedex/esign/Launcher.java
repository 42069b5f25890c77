/*
 * A main method runs one Robolectric test class through JUnitCore and turns the result into the
 * process exit code, so the launch can run outside a test runner.
 */
package com.altedex.esign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the activity that the manifest names as MAIN/LAUNCHER
 * is resolved and started as a launcher would, and a PNG of its window is saved to
 * target/launch.png. Not a test: README's start command runs main().
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        // Each failure's stack trace goes to standard error before the exit.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers fix the emulated screen at 411 by 731 dp, which sets the window size and so
     * the image size.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h731dp")
    public static class Start {
        @Test
        public void launch() throws Exception {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            // The launch intent's component names the launcher activity. It is loaded by name and
            // must be an Activity subclass, or asSubclass throws ClassCastException.
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // Lets posted layout and startup work run for 500 ms of looper time before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the laid-out window size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + launcher.getName() + "; window saved to " + png.getAbsolutePath());
        }
    }
}
