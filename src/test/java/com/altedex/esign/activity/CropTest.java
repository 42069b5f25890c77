/*
 * Robolectric tests of the two crop screens. The first test writes a 40 by 160 photo, red on top
 * and blue below. It turns the photo both ways, drags the frame and saves, then checks the file
 * and that backing out leaves it unchanged. The second test checks that the ID screen loads both
 * sides only when given two images. Helpers read rendered pixels and send single-point touches.
 */
package com.altedex.esign.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;
import com.altedex.esign.main.Const;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CropTest extends AppTest {

    @Test
    public void rotateMoveFrameAndCrop() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        // Clipping to the top half makes the second fill paint only rows 0 to 79 red.
        canvas.clipRect(0, 0, 40, 80);
        canvas.drawColor(Color.RED);
        String path = new File(Const.FOLDERS.PATH, "id.png").getPath();
        new File(Const.FOLDERS.PATH).mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanIDPageActivity scan = start(ScanIDPageActivity.class, new Intent().putExtra("path", path));
        View view = ((ViewGroup) scan.findViewById(R.id.crop_container)).getChildAt(0);
        int w = view.getWidth(), h = view.getHeight();

        scan.findViewById(R.id.crop_rotate_right).performClick();
        // After a right turn, the red top ends up on the right side.
        assertTrue(red(shown(view, w * 7 / 8, h / 2)));
        scan.findViewById(R.id.crop_rotate_left).performClick();
        // Back upright, the narrow image leaves the left edge uncovered, which reads as
        // transparent 0.
        assertEquals(0, shown(view, w / 8, h / 2));
        assertTrue(red(shown(view, w / 2, h / 8)));

        // Drags the frame down by half the view height.
        touch(view, MotionEvent.ACTION_DOWN, h / 2);
        touch(view, MotionEvent.ACTION_MOVE, h);
        touch(view, MotionEvent.ACTION_UP, h);
        scan.findViewById(R.id.crop_ok).performClick();
        assertTrue(scan.isFinishing());
        Bitmap cropped = BitmapFactory.decodeFile(path);
        // The saved crop is four fifths of each side of the 40 by 160 photo.
        assertEquals(32, cropped.getWidth());
        assertEquals(128, cropped.getHeight());
        // Pixel (16, 57) must not be red, so after the drag the red top half ends above row 57 of
        // the crop.
        assertFalse(red(cropped.getPixel(16, 57)));

        scan = start(ScanIDPageActivity.class, new Intent().putExtra("path", path));
        // Backing out must leave the earlier crop on disk, still 32 wide.
        scan.findViewById(R.id.crop_back).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(32, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void idCardLoadsTwoSides() throws Exception {
        String front = image(Const.FOLDERS.PATH, "f.jpg", 30, 40, Color.RED);
        String back = image(Const.FOLDERS.PATH, "b.jpg", 50, 20, Color.BLUE);
        IDCropActivity one = start(IDCropActivity.class, new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(front))));
        IDCropActivity two = start(IDCropActivity.class, new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(front, back))));
        // Waits up to 50 rounds of idle(100) for both sides to finish loading.
        for (int i = 0; i < 50 && (two.bitmapFront == null || two.bitmapBack == null); i++) {
            idle(100);
        }
        assertEquals(30, two.bitmapFront.getWidth());
        assertEquals(50, two.bitmapBack.getWidth());
        idle(100);
        assertTrue(red(shown(two.imgEdit1, two.imgEdit1.getWidth() / 2, two.imgEdit1.getHeight() / 2)));
        int blue = shown(two.imgEdit2, two.imgEdit2.getWidth() / 2, two.imgEdit2.getHeight() / 2);
        // Uses thresholds rather than exact values, because the pages are saved as JPEG.
        assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 50);
        // With a single image, the front is never loaded.
        assertNull(one.bitmapFront);
    }

    private static int shown(View view, int x, int y) {
        // Draws the view into a bitmap of its own size and reads one pixel of what is shown.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 50;
    }

    private static void touch(View view, int action, int y) {
        // Down time and event time are 0, and x is the view's horizontal centre.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, y, 0));
    }
}
