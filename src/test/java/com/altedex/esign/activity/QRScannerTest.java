/*
 * Checks QRScannerActivity's camera lifecycle, result dialog and reveal animation. camera reads
 * the scanner view's private mCameraWrapper by reflection to reach the open Camera, or null. pixel
 * renders a view into a bitmap to sample its colour. The first test covers the following: opening
 * from the drawer, and a result dialog that copies text while preview stays stopped. It also
 * covers resuming preview on the positive button, camera release on pause and reopening on resume,
 * and the handler not being reattached while the dialog is open. The second test watches the
 * reveal circle grow from its start point.
 */
package com.altedex.esign.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.core.CameraWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QRScannerTest extends AppTest {

    /**
     * Returns null when the view holds no wrapper, as after pause.
     */
    private static Camera camera(QRScannerActivity activity) {
        View scanner = ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        CameraWrapper wrapper = ReflectionHelpers.getField(scanner, "mCameraWrapper");
        return wrapper == null ? null : wrapper.mCamera;
    }

    /**
     * Draws the view into an ARGB bitmap of its own size. A value of 0 means a fully transparent
     * pixel.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void scannerFromDrawerShowsCopiesAndResumes() throws Exception {
        // Registers one camera so the scanner can open it under Robolectric.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity main = start(MainActivity.class, null);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_qr, 0);
        Intent intent = nextStarted();
        assertEquals(QRScannerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<QRScannerActivity> controller = Robolectric.buildActivity(QRScannerActivity.class, intent).setup();
        QRScannerActivity scanner = controller.get();
        idle(300);
        Camera camera = camera(scanner);
        assertFalse(shadowOf(camera).isReleased());

        // The result is fed in directly, with empty raw bytes and no points, instead of being
        // decoded from a frame.
        scanner.handleResult(new Result("hello qr", new byte[0], new ResultPoint[0], BarcodeFormat.QR_CODE));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.txtDesc)).getText().toString();
        assertTrue(text.contains("QR_CODE") && text.contains("hello qr"));
        idle(100);
        // After layout, the description must wrap to three lines and the negative button must stay
        // on one line.
        assertEquals(3, ((TextView) dialog.findViewById(R.id.txtDesc)).getLineCount());
        assertEquals(1, ((TextView) dialog.findViewById(R.id.btnNegative)).getLineCount());
        // Neutral copies the text and keeps the dialog open, with the preview still stopped.
        // Positive closes the dialog and restarts the preview.
        dialog.findViewById(R.id.btnNeutral).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello qr", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(camera).isPreviewing());
        dialog.findViewById(R.id.btnPositive).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(camera).isPreviewing());

        // Pausing releases the camera and drops the wrapper. Resuming opens a new camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera(scanner));

        controller.resume();
        idle(300);
        assertFalse(shadowOf(camera(scanner)).isReleased());

        // The scanner view clears its handler as it delivers a result; leaving and coming back
        // while the dialog is open must not set it again.
        View view = ((ViewGroup) scanner.findViewById(R.id.content_frame)).getChildAt(0);
        ReflectionHelpers.setField(view, "mResultHandler", null);
        scanner.handleResult(new Result("again", new byte[0], new ResultPoint[0], BarcodeFormat.QR_CODE));
        controller.pause().resume();
        assertNull(ReflectionHelpers.getField(view, "mResultHandler"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        // Dismissing the dialog with the negative button sets the activity as the handler again.
        assertEquals(scanner, ReflectionHelpers.getField(view, "mResultHandler"));

        // After recreation there is no reveal start extra, and the background's lower left is
        // already the accent colour.
        QRScannerActivity again = controller.recreate().get();
        View reveal = again.findViewById(R.id.vRevealBackground);
        assertEquals(again.getResources().getColor(R.color.colorAccent), pixel(reveal, 1, reveal.getHeight() - 2));
    }

    @Test
    public void revealGrowsFromThePointUntilItFills() {
        // With the Choreographer paused, frames advance only with the looper clock, so the
        // animation can be sampled part-way through.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(app, QRScannerActivity.class).putExtra(QRScannerActivity.ARG_REVEAL_START_LOCATION, new int[]{0, 0});
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, intent).setup().get();
        View reveal = scanner.findViewById(R.id.vRevealBackground);
        int accent = scanner.getResources().getColor(R.color.colorAccent);
        idle(200);
        int far = reveal.getHeight() - 2;
        // At 200 ms the circle covers the origin but not the far corner, which is still
        // transparent. By 600 ms it fills the view.
        assertEquals(accent, pixel(reveal, 2, 2));
        assertEquals(0, pixel(reveal, reveal.getWidth() - 2, far));
        idle(400);
        assertEquals(accent, pixel(reveal, reveal.getWidth() - 2, far));
    }
}
