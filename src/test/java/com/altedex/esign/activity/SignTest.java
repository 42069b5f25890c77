/*
 * Drives the signing flow through Robolectric activities. A document page opened from
 * NoteGroupActivity starts SignActivity, where tapping saved signatures or drawing a new one adds
 * sticker views, and the Sign menu item writes them into the page image. The other tests draw on
 * SignatureActivity's pad and page through saved signatures in ImageActivity. The tests share
 * state only through the signature folder on disk, which signatures() reads to count saved files.
 */
package com.altedex.esign.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;
import com.altedex.esign.db.DBManager;
import com.altedex.esign.main.Const;
import com.altedex.esign.views.SignatureView;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignTest extends AppTest {

    /**
     * Sends one down, move and up gesture with timestamps 10 ms apart, a horizontal line from x 20
     * to x 120 at height y; the pixel checks later pick points on or off this line.
     */
    private static void stroke(View pad, float y) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, y, 0));
    }

    /**
     * File.list gives null when the folder does not exist, so an empty array is returned and a
     * length of 0 can be asserted before anything was saved.
     */
    private static String[] signatures() {
        String[] names = new File(Const.FOLDERS.SIGN_IMAGE_PATH).list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void pageIsSignedWithSavedAndNewSignatures() throws Exception {
        // A white page means any signature stamped over its centre changes the centre pixel
        // checked at the end.
        document("Deed", Color.WHITE);
        image(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20260101_00000000.png", 40, 20, Color.RED);
        image(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20260101_00000001.png", 40, 20, Color.GREEN);
        Intent open = new Intent(app, NoteGroupActivity.class).putExtra("NoteGroup",
                Parcels.wrap(DBManager.getInstance().getAllNoteGroups().get(0)));
        NoteGroupActivity pages = start(NoteGroupActivity.class, open);
        ((RecyclerView) pages.findViewById(R.id.note_rv)).getChildAt(0).performClick();
        // The tap on the first page is expected to start SignActivity; its "path" extra names the
        // page image that is decoded before and after signing.
        Intent signIntent = nextStarted();
        String page = signIntent.getStringExtra("path");
        SignActivity sign = start(SignActivity.class, signIntent);
        ViewGroup stickers = sign.findViewById(R.id.rl_sign_view);
        RecyclerView saved = sign.findViewById(R.id.signGroup_rv);

        saved.getChildAt(0).performClick();
        assertEquals(1, stickers.getChildCount());

        sign.findViewById(R.id.sign_new).performClick();
        Dialog pad = ShadowDialog.getLatestDialog();
        idle(100);
        // Child 0 of the pad's linearLayout is the drawing view.
        stroke(((ViewGroup) pad.findViewById(R.id.linearLayout)).getChildAt(0), 40);
        pad.findViewById(R.id.getsign).performClick();
        assertFalse(pad.isShowing());
        assertEquals(2, stickers.getChildCount());
        // Three files means the two seeded signatures plus the one just drawn, so saving from the
        // pad both adds a sticker and writes a file.
        assertEquals(3, signatures().length);

        // The long press opens a confirmation dialog and its positive button deletes the file; the
        // list goes from three entries to two, so it was refreshed after the new signature was
        // saved.
        saved.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(2, saved.getAdapter().getItemCount());
        assertFalse(new File(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20260101_00000000.png").exists());

        Bitmap before = BitmapFactory.decodeFile(page);
        shadowOf(sign).clickMenuItem(R.id.sign);
        idle(600);
        assertTrue(SignActivity.IS_SIGNED);
        assertTrue(sign.isFinishing());
        Bitmap after = BitmapFactory.decodeFile(page);
        int x = after.getWidth() / 2, y = after.getHeight() / 2;
        assertNotEquals(before.getPixel(x, y), after.getPixel(x, y));

        // Both rounds deliver RESULT_CANCELED, so the result code does not decide the outcome:
        // ShareActivity with the page path is expected only after a completed signing, and nothing
        // after a back press.
        shadowOf(pages).receiveResult(signIntent, Activity.RESULT_CANCELED, null);
        Intent share = nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(page, share.getStringExtra("ShareActivity"));

        ((RecyclerView) pages.findViewById(R.id.note_rv)).getChildAt(0).performClick();
        signIntent = nextStarted();
        start(SignActivity.class, signIntent).onBackPressed();
        shadowOf(pages).receiveResult(signIntent, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());
    }

    @Test
    public void signaturePadSavesOnlyDrawnStrokesInThePickedColour() throws Exception {
        // A plain Activity serves as the caller, and the next started intent is expected to open
        // SignatureActivity.
        SignatureActivity.startCameraFromLocation(new int[2], start(Activity.class, null), null);
        SignatureActivity activity = start(SignatureActivity.class, nextStarted());
        ViewGroup content = activity.findViewById(R.id.linearLayout);
        stroke(content.getChildAt(0), 40);
        activity.findViewById(R.id.clear).performClick();
        // Clearing after a stroke leaves the pad undrawn, and getsign then neither finishes the
        // activity nor writes a file.
        assertFalse(((SignatureView) content.getChildAt(0)).isDrawn());
        activity.findViewById(R.id.getsign).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(0, signatures().length);

        activity.findViewById(R.id.color).performClick();
        idle(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test expects the third entry of the picker to be red, as checked on the saved image.
        picker.getListView().performItemClick(null, 2, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        View pad = content.getChildAt(0);
        stroke(pad, 40);
        activity.findViewById(R.id.getsign).performClick();
        assertTrue(activity.isFinishing());
        String[] names = signatures();
        assertEquals(1, names.length);
        // The name must be "Sign_", eight digits, an underscore, then eight or nine digits.
        assertTrue(names[0].matches("Sign_\\d{8}_\\d{8,9}\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(Const.FOLDERS.SIGN_IMAGE_PATH + "/" + names[0]);
        // Point (70, 40) lies on the stroke from x 20 to 120 at y 40, so it holds the picked
        // colour; (70, 80) is off the stroke and stays transparent, so the saved image has no
        // background fill.
        assertEquals(Color.RED, saved.getPixel(70, 40));
        assertEquals(Color.TRANSPARENT, saved.getPixel(70, 80));
    }

    @Test
    public void previewPagesThroughSavedSignatures() throws Exception {
        SignatureActivity from = start(SignatureActivity.class, null);
        ImageActivity.startPreviewActivity(null, 1, from, new int[2], 10, 10);
        // With no saved signatures the preview finishes as soon as it starts.
        assertTrue(start(ImageActivity.class, nextStarted()).isFinishing());

        image(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20260101_00000000.png", 40, 20, Color.RED);
        image(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20260101_00000001.png", 40, 20, Color.GREEN);
        ImageActivity.startPreviewActivity(null, 1, from, new int[2], 10, 10);
        // recreate() runs the preview through a configuration change, and one fragment plus a
        // two-page pager on page 1 must survive it.
        ImageActivity preview = Robolectric.buildActivity(ImageActivity.class, nextStarted()).setup().recreate().get();
        idle(300);
        assertEquals(1, ((ViewGroup) preview.findViewById(R.id.fragment_content)).getChildCount());
        assertFalse(preview.isFinishing());
        ViewPager pager = preview.findViewById(R.id.photo_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // false skips the smooth scroll, so the page changes without an animation.
        pager.setCurrentItem(0, false);
        idle(100);
        assertEquals(0, pager.getCurrentItem());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }
}
