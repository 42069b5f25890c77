/*
 * Checks the PDF action and page opening for a saved document on the home list. pdfAction opens
 * the first row's option popup, fires its pdf item and returns whatever intent was started next,
 * or null. The first request builds the PDF beside the page images and shares it through a
 * chooser. A later request views the stored file instead. The other tests check that tapping a row
 * repeatedly opens NoteGroupActivity, and that a deleted PDF is rebuilt while a document with no
 * pages left starts nothing.
 */
package com.altedex.esign.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;
import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.main.Const;
import com.altedex.esign.utils.AppUtility;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DocumentTest extends AppTest {

    /**
     * Only row 0 is used, so each caller creates a single document. The return value is null when
     * the menu item starts no activity, which the last test relies on.
     */
    private Intent pdfAction(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.noteGroup_rv);
        list.getChildAt(0).findViewById(R.id.option_iv).performClick();
        // ShadowPopupMenu only knows a popup after it has been shown, so the click on option_iv
        // must come first.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.pdf, 0);
        return nextStarted();
    }

    @Test
    public void pdfIsMadeSharedThenOpened() throws Exception {
        document("Lease", Color.RED, Color.BLUE);
        MainActivity main = start(MainActivity.class, null);

        // On the first request no PDF exists yet, so the app is expected to build one and offer it
        // through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = pdfAction(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        NoteGroup stored = DBManager.getInstance().getAllNoteGroups().get(0);
        File pdf = new File(stored.pdfPath);
        // The PDF must land in the same folder as the page images, Const.FOLDERS.PATH.
        assertEquals(new File(Const.FOLDERS.PATH), pdf.getParentFile());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(pdf.getName()));
        // PDFBox on Android needs its resource loader set up before PDDocument.load can parse the
        // file.
        PDFBoxResourceLoader.init(app);
        try (PDDocument document = PDDocument.load(pdf)) {
            // Two colours were passed to document(), and the test expects one PDF page for each of
            // them.
            assertEquals(2, document.getNumberOfPages());
        }
        // The page count is also written to the pdf_pages column of note_group, and it must match
        // the file's count of 2.
        try (Cursor cursor = DBManager.getInstance().getReadableDatabase().rawQuery("SELECT pdf_pages FROM note_group", null)) {
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(0));
        }

        // This is a second request on the same document. The PDF now exists, so a direct
        // ACTION_VIEW of that file is expected instead of a share.
        Intent view = pdfAction(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().endsWith(pdf.getName()));
    }

    @Test
    public void tappedDocumentOpensItsPagesEvenOnTheAdTap() throws Exception {
        document("Deed", Color.RED, Color.BLUE);
        MainActivity main = start(MainActivity.class, null);
        View row = ((RecyclerView) main.findViewById(R.id.noteGroup_rv)).getChildAt(0);
        // The row is tapped three times, and each tap must still start NoteGroupActivity.
        for (int tap = 1; tap <= 3; tap++) {
            row.findViewById(R.id.root_layout).performClick();
            // Lets the click's posted work run before the started intent is read.
            idle(100);
            Intent intent = nextStarted();
            assertEquals(NoteGroupActivity.class.getName(), intent.getComponent().getClassName());
            NoteGroupActivity pages = start(NoteGroupActivity.class, intent);
            assertEquals("Deed", ((TextView) pages.findViewById(R.id.txt_title)).getText().toString());
            RecyclerView pageList = pages.findViewById(R.id.note_rv);
            assertEquals(2, pageList.getAdapter().getItemCount());
            if (tap == 3) {
                // Clicking page index 1 must open SignActivity with that note's stored path and
                // with a file Uri string of the same path.
                pageList.getChildAt(1).performClick();
                Intent sign = nextStarted();
                String path = DBManager.getInstance().getAllNoteGroups().get(0).getNotes().get(1).path;
                assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
                assertEquals(path, sign.getStringExtra("path"));
                assertEquals(Uri.fromFile(new File(path)).toString(), sign.getStringExtra("image"));
            }
        }
        // After three taps, the shared click counter is expected to read zero.
        assertEquals(0, AppUtility.gClick);
    }

    @Test
    public void missingPdfIsMadeAgainAndMissingPagesGiveNone() throws Exception {
        document("Deed", Color.RED);
        MainActivity main = start(MainActivity.class, null);
        pdfAction(main);
        File pdf = new File(DBManager.getInstance().getAllNoteGroups().get(0).pdfPath);
        assertTrue(pdf.delete());
        // Once the PDF is deleted, the action must rebuild it and share again rather than try to
        // view a missing file.
        assertEquals(Intent.ACTION_CHOOSER, pdfAction(main).getAction());
        pdf = new File(DBManager.getInstance().getAllNoteGroups().get(0).pdfPath);
        // The single page is stored as Deed_0.jpg, that is, name, underscore, page index. Removing
        // it and the PDF leaves nothing to build from.
        assertTrue(pdf.delete() && new File(Const.FOLDERS.PATH, "Deed_0.jpg").delete());
        assertNull(pdfAction(main));
    }
}
