/*
 * Exercises the home screen, MainActivity. The checks cover row contents and the empty state, the
 * grid toggle, the sort dialog, search, select mode (rename, share and delete), popup delete, and
 * the navigation drawer items, including the camera permission path. They also check the order in
 * which back closes things. Helpers wrap a click with a looper idle, read rows and their names in
 * visible order, back-date a document with direct SQL, and answer the latest alert dialog. Choices
 * that must persist (grid and sort) are verified by starting a second MainActivity and reading its
 * state.
 */
package com.altedex.esign.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;
import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.main.Const;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * The 300 ms idle lets posted list updates and dialog work finish before the caller asserts.
     */
    private static void click(View view) {
        view.performClick();
        idle(300);
    }

    /**
     * getChildAt returns the attached child at index i. This matches adapter position only while
     * every row fits on screen, which holds for the few documents these tests create.
     */
    private static View row(MainActivity main, int i) {
        return ((RecyclerView) main.findViewById(R.id.noteGroup_rv)).getChildAt(i);
    }

    private static List<String> names(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.noteGroup_rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.noteName_tv)).getText().toString());
        }
        return names;
    }

    /**
     * Writes created_at as epoch milliseconds at noon local time. The month argument is 1-based
     * and converted to GregorianCalendar's 0-based month. For example, (2020, 3, 15) stores 15
     * March 2020 12:00, which the search test finds with "15-03".
     */
    private static void setDate(NoteGroup group, int year, int month, int day) {
        DBManager.getInstance().getWritableDatabase().execSQL("UPDATE note_group SET created_at = ? WHERE id = ?",
                new Object[]{new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis(), group.id});
    }

    /**
     * Waits 700 ms so the drawer's open or close animation has been scheduled, then reads its
     * state.
     */
    private static boolean drawerOpen(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        idle(700);
        // Robolectric draws no frames: run the one that ends the drawer's slide
        drawer.computeScroll();
        idle(100);
        return drawer.isDrawerOpen(Gravity.START);
    }

    /**
     * Presses the positive or negative button of the most recent AlertDialog and returns that
     * dialog.
     */
    private static AlertDialog yes(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE));
        return dialog;
    }

    @Test
    public void listShowsDocumentsAndEmptyMessage() throws Exception {
        MainActivity empty = start(MainActivity.class, null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lay_action).getVisibility());

        document("Lease", Color.RED, Color.BLUE);
        MainActivity main = start(MainActivity.class, null);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.noteGroup_rv)).getAdapter().getItemCount());
        View row = row(main, 0);
        assertEquals("Lease", ((TextView) row.findViewById(R.id.noteName_tv)).getText().toString());
        // A freshly created document shows today's date in dd-MM-yyyy form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                ((TextView) row.findViewById(R.id.noteDate_tv)).getText().toString());
        // The thumbnail pixel at (30, 40) must come from the first page, which is red. So red must
        // be above 200 and blue below 60.
        int pixel = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.note_iv)).getDrawable()).getBitmap().getPixel(30, 40);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
        assertEquals(View.GONE, main.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_action).getVisibility());
    }

    private static int span(MainActivity main) {
        return ((GridLayoutManager) ((RecyclerView) main.findViewById(R.id.noteGroup_rv)).getLayoutManager()).getSpanCount();
    }

    @Test
    public void gridChoiceSwitchesAndIsKept() throws Exception {
        document("Lease", Color.RED);
        MainActivity main = start(MainActivity.class, null);
        // The default layout has two columns. tool_grid switches to one column, and a newly
        // started activity must keep that choice.
        assertEquals(2, span(main));
        click(main.findViewById(R.id.tool_grid));
        assertEquals(1, span(main));
        MainActivity again = start(MainActivity.class, null);
        assertEquals(1, span(again));
        click(again.findViewById(R.id.tool_grid));
        assertEquals(2, span(again));
    }

    /**
     * field and order are child positions in the dialog's two option lists. The dialog must close
     * once the positive button is pressed.
     */
    private static void sortBy(MainActivity main, int field, int order) {
        click(main.findViewById(R.id.tool_sort));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(((RecyclerView) dialog.findViewById(R.id.rv_recycler_option)).getChildAt(field));
        click(((RecyclerView) dialog.findViewById(R.id.rv_recycler_order)).getChildAt(order));
        click(dialog.findViewById(R.id.btnPositive));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sortDialogOrdersAndIsKept() throws Exception {
        setDate(document("alpha", Color.RED, Color.RED, Color.RED), 2021, 1, 1);
        setDate(document("Beta", Color.RED), 2020, 1, 1);
        setDate(document("cappa", Color.RED, Color.RED), 2022, 1, 1);
        MainActivity main = start(MainActivity.class, null);
        // The three documents have 3, 1 and 2 pages, dated 2021, 2020 and 2022. The expected pairs
        // are ascending then descending: by page count (Beta, cappa, alpha), by date (Beta, alpha,
        // cappa), and by name ignoring case (alpha, Beta, cappa).
        String[][] expected = {{"Beta", "cappa", "alpha"}, {"alpha", "cappa", "Beta"},
                {"Beta", "alpha", "cappa"}, {"cappa", "alpha", "Beta"},
                {"alpha", "Beta", "cappa"}, {"cappa", "Beta", "alpha"}};
        for (int i = 0; i < 6; i++) {
            // Field index is (i/2+1)%3. So i=0,1 give field 1, i=2,3 give field 2, and i=4,5 give
            // field 0, while i%2 picks the order. For example, i=3 gives field 2 with order 1,
            // which is cappa, alpha, Beta.
            sortBy(main, (i / 2 + 1) % 3, i % 2);
            assertEquals(Arrays.asList(expected[i]), names(main));
        }
        // The last choice, name in descending order, must survive a fresh activity.
        assertEquals(Arrays.asList(expected[5]), names(start(MainActivity.class, null)));
    }

    @Test
    public void searchFiltersByNameAndDate() throws Exception {
        document("Lease", Color.RED);
        setDate(document("Invoice", Color.RED), 2020, 3, 15);
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tool_search));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_search).getVisibility());
        EditText search = main.findViewById(R.id.ed_search);
        // "lEA" must match Lease regardless of case. "15-03" must match Invoice by its dd-MM date
        // text.
        search.setText("lEA");
        idle(300);
        assertEquals(Arrays.asList("Lease"), names(main));
        search.setText("15-03");
        idle(300);
        assertEquals(Arrays.asList("Invoice"), names(main));
        click(main.findViewById(R.id.tool_back1));
        assertEquals(View.GONE, main.findViewById(R.id.lay_search).getVisibility());
        // Closing search must clear the filter and show both documents again.
        assertEquals(Arrays.asList("Invoice", "Lease"), names(main));
    }

    @Test
    public void selectModeRenamesAndShares() throws Exception {
        document("A", Color.RED, Color.BLUE);
        document("B", Color.GREEN);
        document("C", Color.BLUE);
        MainActivity main = start(MainActivity.class, null);
        TextView title = main.findViewById(R.id.select_Title);
        // A long press enters select mode with that row already counted, so the title reads 1.
        row(main, 1).performLongClick();
        idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_select).getVisibility());
        assertEquals("1", title.getText().toString());
        click(main.findViewById(R.id.tool_edit));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Bond");
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("A", "Bond", "C"), names(main));

        click(main.findViewById(R.id.tool_select));
        click(row(main, 0));
        click(row(main, 2));
        // The count of 2 shows that only rows 0 and 2 are selected, so the earlier selection of
        // row 1 did not carry over.
        assertEquals("2", title.getText().toString());
        click(main.findViewById(R.id.tool_share));
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<String> files = new ArrayList<>();
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            files.add(uri.getLastPathSegment());
        }
        // Sharing sends every page image of each selected document in list order: A's two pages,
        // then C's one.
        assertEquals(Arrays.asList("A_0.jpg", "A_1.jpg", "C_0.jpg"), files);
        // A long press after sharing starts a new selection of one.
        row(main, 1).performLongClick();
        idle(300);
        assertEquals("1", title.getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesDocumentsAndFiles() throws Exception {
        document("A", Color.RED, Color.BLUE);
        document("B", Color.GREEN);
        document("C", Color.BLUE);
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tool_select));
        click(row(main, 0));
        click(row(main, 2));
        click(main.findViewById(R.id.tool_delete));
        // Nothing is removed until the confirmation dialog is answered.
        assertEquals(3, DBManager.getInstance().getAllNoteGroups().size());
        yes(true);
        assertEquals(Arrays.asList("B"), names(main));
        assertEquals(1, DBManager.getInstance().getAllNoteGroups().size());
        // Deletion also removes the page files of A and C from disk, leaving only B_0.jpg.
        assertEquals(Arrays.asList("B_0.jpg"), Arrays.asList(new File(Const.FOLDERS.PATH).list()));

        // Deleting the last document must switch back to the empty message and hide the action
        // bar.
        row(main, 0).performLongClick();
        click(main.findViewById(R.id.tool_delete));
        yes(true);
        assertEquals(0, DBManager.getInstance().getAllNoteGroups().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_action).getVisibility());
    }

    @Test
    public void optionMenuDeleteOfTheLastDocumentShowsTheEmptyMessage() throws Exception {
        document("A", Color.RED);
        MainActivity main = start(MainActivity.class, null);
        click(row(main, 0).findViewById(R.id.option_iv));
        // Delete from a row's popup goes through the same confirmation before it removes the
        // document.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete, 0);
        yes(true);
        idle(300);
        assertEquals(0, DBManager.getInstance().getAllNoteGroups().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_action).getVisibility());
    }

    @Test
    public void drawerSharesAppOpensPrivacyAndQr() {
        MainActivity main = start(MainActivity.class, null);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        click(main.findViewById(R.id.tool_menu));
        assertTrue(drawerOpen(main));
        // Choosing share closes the drawer and starts a chooser whose text ends with an id query
        // for this app's package.
        menu.performIdentifierAction(R.id.nav_share, 0);
        assertFalse(drawerOpen(main));
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
        menu.performIdentifierAction(R.id.nav_privacy, 0);
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http", privacy.getData().getScheme());
        menu.performIdentifierAction(R.id.nav_qr, 0);
        assertEquals(QRScannerActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With CAMERA denied, the QR item must request that permission and start no scanner, so
        // nothing else is queued after the request.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        menu.performIdentifierAction(R.id.nav_qr, 0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void backClosesDrawerSearchSelectThenAsks() throws Exception {
        document("Lease", Color.RED);
        document("Invoice", Color.RED);
        MainActivity main = start(MainActivity.class, null);
        View search = main.findViewById(R.id.lay_search), select = main.findViewById(R.id.lay_select);
        TextView title = main.findViewById(R.id.select_Title);
        // Select mode, search and the drawer are all opened on top of one another, so each back
        // press can be checked in turn.
        click(main.findViewById(R.id.tool_select));
        click(row(main, 0));
        click(main.findViewById(R.id.tool_search));
        ((EditText) main.findViewById(R.id.ed_search)).setText("lea");
        idle(300);
        click(main.findViewById(R.id.tool_menu));
        assertTrue(drawerOpen(main));
        // Back closes the drawer first and leaves search open.
        main.onBackPressed();
        assertFalse(drawerOpen(main));
        assertEquals(View.VISIBLE, search.getVisibility());
        // The second back press closes search, restoring both rows. Select mode stays visible.
        main.onBackPressed();
        idle(300);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(Arrays.asList("Invoice", "Lease"), names(main));
        assertEquals(View.VISIBLE, select.getVisibility());
        // The third back press leaves select mode and hides the rows' checkboxes.
        main.onBackPressed();
        idle(300);
        assertEquals(View.GONE, select.getVisibility());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.isSelected_cb).getVisibility());
        // Run twice to show that tool_back2 leaves select mode and that a new long press counts
        // from 1 again.
        for (int i = 0; i < 2; i++) {
            row(main, 1).performLongClick();
            idle(300);
            assertEquals("1", title.getText().toString());
            click(main.findViewById(R.id.tool_back2));
        }
        // With nothing open, back asks first. The negative answer keeps the activity, and the
        // positive answer finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        yes(false);
        main.onBackPressed();
        yes(true);
        assertTrue(main.isFinishing());
    }
}
