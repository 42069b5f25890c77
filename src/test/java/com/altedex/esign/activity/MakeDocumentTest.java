/*
 * Drives document creation end to end. A photo comes from CamActivity's capture intent or from a
 * gallery pick, goes into FilterActivity, and FilterActivity's next button saves it and starts
 * ShareActivity. takePhoto fulfils the capture request by copying a generated JPEG into the
 * requested output Uri and delivering a result. filterOk presses next and checks the hand-off, and
 * listed counts rows on a new MainActivity. The filter tests cover effects, rotation, the
 * signature pad and colour picker, and missing files. sign and stroke draw on the pad with
 * synthetic touch events.
 */
package com.altedex.esign.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;
import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.main.Const;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MakeDocumentTest extends AppTest {

    @Test
    public void cameraPhotoBecomesDocument() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.iv_camera).performClick();
        // The activity is started by hand from the intent that MainActivity started.
        CamActivity cam = start(CamActivity.class, nextStarted());
        takePhoto(cam, Activity.RESULT_OK);
        assertTrue(cam.isFinishing());
        Intent filter = nextStarted();
        // The camera path marks the filter intent with from_camera true. The gallery path leaves
        // it false.
        assertTrue(filter.getBooleanExtra("from_camera", false));
        filterOk(filter);
        assertEquals(1, listed());
    }

    @Test
    public void galleryImageBecomesDocument() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.iv_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        String photo = image(app.getCacheDir().getPath(), "g.jpg", 60, 80, Color.BLUE);
        // The pick result carries a file Uri to a 60x80 blue image.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
        Intent filter = nextStarted();
        assertFalse(filter.getBooleanExtra("from_camera", true));
        filterOk(filter);
        assertEquals(1, listed());
    }

    @Test
    public void cameraCancelledOrIntoAGroup() throws Exception {
        NoteGroup group = document("Lease", Color.RED);
        MainActivity main = start(MainActivity.class, null);
        // A null group means a new document. Cancelling the capture must finish CamActivity and
        // start nothing else.
        CamActivity.startCameraFromLocation(new int[2], main, null);
        CamActivity cam = start(CamActivity.class, nextStarted());
        takePhoto(cam, Activity.RESULT_CANCELED);
        assertTrue(cam.isFinishing());
        assertNull(nextStarted());

        // With an existing group, the photo becomes that document's second page, so the list still
        // holds one row.
        CamActivity.startCameraFromLocation(new int[2], main, group);
        takePhoto(start(CamActivity.class, nextStarted()), Activity.RESULT_OK);
        filterOk(nextStarted());
        assertEquals(1, listed());
        assertEquals(2, DBManager.getInstance().getAllNoteGroups().get(0).notes.size());
    }

    @Test
    public void filterRotateSignAndSave() throws Exception {
        String path = image(Const.FOLDERS.PATH, "p.jpg", 60, 80, Color.YELLOW);
        FilterActivity filter = start(FilterActivity.class, new Intent().putExtra("path", path).putExtra("name", "p"));
        ImageView shown = filter.findViewById(R.id.image_iv);
        filter.findViewById(R.id.btn_effect).performClick();
        idle(100);
        RecyclerView strip = filter.findViewById(R.id.thumbnails);
        // Thumbnail position 1 is expected to turn the yellow image into a light grey.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        assertGrey(bitmap(shown).getPixel(30, 40));

        filter.findViewById(R.id.btn_rotate).performClick();
        filter.findViewById(R.id.rotate_right_ib).performClick();
        // Rotating right swaps the 60x80 image to 80 wide, and rotating left restores 60x80.
        assertEquals(80, bitmap(shown).getWidth());
        filter.findViewById(R.id.rotate_left_ib).performClick();
        assertEquals(60, bitmap(shown).getWidth());
        assertEquals(80, bitmap(shown).getHeight());

        Dialog pad = sign(filter);
        pad.findViewById(R.id.getsign).performClick();
        // Accepting the pad adds one signature view over the image and writes one file to the
        // signature folder.
        assertEquals(1, ((ViewGroup) filter.findViewById(R.id.rl_sign_view)).getChildCount());
        assertEquals(1, new File(Const.FOLDERS.SIGN_IMAGE_PATH).list().length);

        // Next saves the edited image back over path. The corner keeps the grey effect, while the
        // centre's red below 100 cannot come from that grey, whose red is above 150, so it shows
        // something drawn over it.
        filter.findViewById(R.id.tool_next).performClick();
        idle(600);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertGrey(saved.getPixel(5, 5));
        assertTrue(Color.red(saved.getPixel(30, 40)) < 100);

        // With a missing file, rotation and effects must leave the original placeholder drawable
        // in place.
        FilterActivity none = start(FilterActivity.class, new Intent().putExtra("path", path + ".gone").putExtra("name", "p"));
        shown = none.findViewById(R.id.image_iv);
        Object placeholder = shown.getDrawable();
        none.findViewById(R.id.rotate_right_ib).performClick();
        none.findViewById(R.id.rotate_left_ib).performClick();
        none.findViewById(R.id.btn_effect).performClick();
        idle(100);
        ((RecyclerView) none.findViewById(R.id.thumbnails)).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        assertTrue(placeholder == shown.getDrawable());
    }

    @Test
    public void signatureClearCancelAndColour() throws Exception {
        String path = image(Const.FOLDERS.PATH, "p.jpg", 60, 80, Color.WHITE);
        FilterActivity filter = start(FilterActivity.class, new Intent().putExtra("path", path).putExtra("name", "p"));
        ViewGroup signs = filter.findViewById(R.id.rl_sign_view);
        Dialog pad = sign(filter);
        // Clearing the pad before accepting adds nothing, and cancel adds nothing, so the
        // signature folder is never created.
        pad.findViewById(R.id.clear).performClick();
        pad.findViewById(R.id.getsign).performClick();
        sign(filter).findViewById(R.id.cancel).performClick();
        assertEquals(0, signs.getChildCount());
        assertFalse(new File(Const.FOLDERS.SIGN_IMAGE_PATH).exists());

        filter.findViewById(R.id.btn_sign).performClick();
        idle(100);
        pad = ShadowDialog.getLatestDialog();
        pad.findViewById(R.id.color).performClick();
        filter.getFragmentManager().executePendingTransactions();
        AlertDialog picker = (AlertDialog) ((DialogFragment) filter.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        // Picking the item at position 2 and confirming must make later strokes pure Color.RED.
        picker.getListView().performItemClick(null, 2, 2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        stroke(((ViewGroup) pad.findViewById(R.id.linearLayout)).getChildAt(0));
        pad.findViewById(R.id.getsign).performClick();
        // Only one signature file exists at this point, so index 0 is the one just saved.
        File png = new File(Const.FOLDERS.SIGN_IMAGE_PATH).listFiles()[0];
        Bitmap sign = BitmapFactory.decodeFile(png.getPath());
        assertEquals(Color.RED, sign.getPixel(sign.getWidth() / 2, sign.getHeight() / 2));
    }

    @Test
    public void shareSendsImageAndContinueGoesHome() throws Exception {
        String path = document("Lease", Color.RED).notes.get(0).path;
        // ShareActivity reads the image path from its "ShareActivity" extra and shows the
        // 60-pixel-wide page. It has no view with the text Next.
        ShareActivity share = start(ShareActivity.class, new Intent().putExtra("ShareActivity", path));
        assertEquals(60, bitmap(share.findViewById(R.id.img_final)).getWidth());
        ArrayList<View> next = new ArrayList<>();
        share.getWindow().getDecorView().findViewsWithText(next, "Next", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(next.isEmpty());
        share.findViewById(R.id.txt_share).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be readable through the content resolver and decode to the same
        // 60-pixel width.
        assertEquals(60, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream)).getWidth());

        share.findViewById(R.id.txt_continue).performClick();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        RecyclerView list = start(MainActivity.class, home).findViewById(R.id.noteGroup_rv);
        assertEquals(1, list.getAdapter().getItemCount());

        // A path that does not exist makes ShareActivity finish at once.
        assertTrue(start(ShareActivity.class, new Intent().putExtra("ShareActivity", path + "x")).isFinishing());
    }

    private void takePhoto(CamActivity cam, int result) throws Exception {
        Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Clears the recorded started activities so that later checks see only what follows the
        // photo.
        shadowOf(app).clearNextStartedActivities();
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String photo = image(app.getCacheDir().getPath(), "c.jpg", 60, 80, Color.RED);
        // The photo bytes are written through the content resolver to EXTRA_OUTPUT, and the result
        // carries no data. CamActivity must therefore read the photo from that Uri.
        try (OutputStream stream = app.getContentResolver().openOutputStream(out)) {
            Files.copy(Paths.get(photo), stream);
        }
        shadowOf(cam).receiveResult(capture, result, null);
    }

    private void filterOk(Intent intent) {
        FilterActivity filter = start(FilterActivity.class, intent);
        filter.findViewById(R.id.tool_next).performClick();
        // The 600 ms idle gives the save and the following start time to run before finishing is
        // checked.
        idle(600);
        assertTrue(filter.isFinishing());
        Intent share = nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The path saved by the filter is handed to ShareActivity unchanged.
        assertEquals(intent.getStringExtra("path"), share.getStringExtra("ShareActivity"));
    }

    private int listed() {
        RecyclerView list = start(MainActivity.class, null).findViewById(R.id.noteGroup_rv);
        return list.getAdapter().getItemCount();
    }

    /**
     * Opens the signature pad and draws on its first drawing child so that accepting has content.
     */
    private static Dialog sign(Activity filter) {
        filter.findViewById(R.id.btn_sign).performClick();
        idle(100);
        Dialog pad = ShadowDialog.getLatestDialog();
        stroke(((ViewGroup) pad.findViewById(R.id.linearLayout)).getChildAt(0));
        return pad;
    }

    private static void stroke(View pad) {
        // Draws 11 horizontal lines, from y = h-20 to h+20 in steps of 4. Each is a down at x=40,
        // a move to the middle and an up at width-40.
        int h = pad.getHeight() / 2;
        for (int y = h - 20; y <= h + 20; y += 4) {
            touch(pad, MotionEvent.ACTION_DOWN, 40, y);
            touch(pad, MotionEvent.ACTION_MOVE, pad.getWidth() / 2, y);
            touch(pad, MotionEvent.ACTION_UP, pad.getWidth() - 40, y);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0, which is enough for the pad to treat these
        // as a sequence.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static Bitmap bitmap(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private static void assertGrey(int pixel) {
        // Grey means red, green and blue within 8 of each other. Red above 150 makes it a light
        // grey.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8);
        assertTrue(Color.red(pixel) > 150);
    }
}
