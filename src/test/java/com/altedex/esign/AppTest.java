/*
 * Base class for Robolectric tests. Before each test it wipes the storage folder under target and
 * sets it as external storage. It also makes AsyncTask work run at once on the calling thread,
 * grants camera and storage permissions, and resets AppUtility.gClick. Helpers write solid-colour
 * images, build documents through DBManager, start activities and advance the main looper so
 * posted and background work can finish before asserts.
 */
package com.altedex.esign;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.main.Const;
import com.altedex.esign.utils.AppUtility;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a clean storage folder, granted permissions, and small helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void setUpApp() throws IOException {
        Path storage = Paths.get("target/storage").toAbsolutePath();
        if (Files.exists(storage)) {
            // Deepest paths come first, so each folder is empty by the time it is deleted.
            Files.walk(storage).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Runnable::run makes each AsyncTask's background work execute on the thread that starts
        // it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtility.gClick = 0;
    }

    /** Runs the main looper for ms milliseconds of its clock, after background work has had a moment. */
    protected static void idle(long ms) {
        // Five rounds of 40 ms real sleep, each advancing the looper clock by ms/5 + 1. So
        // idle(300) moves the clock 305 ms while sleeping 200 ms.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 5 + 1));
        }
    }

    /** Writes a solid image of that colour to a new file in the folder. */
    protected static String image(String folder, String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(folder, name);
        // Creates the folder when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only names ending in .png are written as PNG; others become JPEG at quality 100.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A document with its pages (solid JPEGs of the given colours), made through DBManager. */
    protected static NoteGroup document(String name, int... colors) throws IOException {
        NoteGroup group = null;
        for (int i = 0; i < colors.length; i++) {
            String path = image(Const.FOLDERS.PATH, name + "_" + i + ".jpg", 60, 80, colors[i]);
            // The first colour creates the group with its first page, and later colours are added
            // as notes. With no colours, the method returns null.
            if (group == null) {
                group = DBManager.getInstance().createNoteGroup(name, path);
            } else {
                DBManager.getInstance().addNote(group.id, path);
            }
        }
        return group;
    }

    protected Intent nextStarted() {
        // Each call consumes one started intent, and gives null once none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup creates, starts and resumes the activity and makes it visible. The idle then lets
        // its first posted and background work run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }
}
