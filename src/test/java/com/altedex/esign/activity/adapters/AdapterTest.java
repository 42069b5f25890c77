/*
 * Tests two RecyclerView adapters hosted in a bare Activity. SignAdapter shows rows built from
 * signature files, filters them by name, shares a row's file through a chooser and deletes rows.
 * ListAdapter shows a string array and reports which row was tapped. list() makes the RecyclerView
 * the activity's content so rows get views, and text() forces a layout before reading a row.
 */
package com.altedex.esign.activity.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;
import com.altedex.esign.db.models.SignGroup;
import com.altedex.esign.main.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdapterTest extends AppTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        idle(300);
        return recyclerView;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Measuring and laying the list out in a fixed 320 by 2000 box creates the row views;
        // getChildAt gives null for a row that was not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static SignGroup sign(String path, String name) {
        SignGroup signGroup = new SignGroup();
        signGroup.path = path;
        signGroup.name = name;
        // createdAt is fixed at Date(0), so the date text expected below follows the file name's
        // digits instead.
        signGroup.createdAt = new Date(0);
        return signGroup;
    }

    @Test
    public void signAdapterShowsFiltersSharesAndDeletes() throws Exception {
        List<SignGroup> signs = new ArrayList<>();
        signs.add(sign(image(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20240131_101010.png", 20, 20, Color.BLACK), "Anna"));
        signs.add(sign(image(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20250704_090909.png", 20, 20, Color.BLUE), "Bob"));
        signs.add(sign(image(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20251225_080808.png", 20, 20, Color.RED), "Carl"));
        signs.add(sign(image(Const.FOLDERS.SIGN_IMAGE_PATH, "Sign_20260101_070707.png", 20, 20, Color.GREEN), "Dana"));
        MultiSelector multiSelector = new MultiSelector(null);
        SignAdapter adapter = new SignAdapter(activity, signs, multiSelector, 1);
        RecyclerView list = list(adapter);
        assertEquals("31-01-2024", text(list, 0, R.id.noteDate_tv));

        // Matching ignores case: "bo" keeps only "Bob" (1 row), while "a" keeps Anna, Carl and
        // Dana (3 rows). Filtering results are published later, hence the idle calls.
        adapter.getFilter().filter("bo");
        idle(0);
        assertEquals(1, adapter.getItemCount());
        adapter.getFilter().filter("a");
        idle(0);
        assertEquals(3, adapter.getItemCount());

        // In the "a" view row 1 is Carl, so the shared stream must point at Carl's file; the
        // chooser wraps the original share intent in EXTRA_INTENT.
        list.getChildAt(1).findViewById(R.id.option_iv).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.toString().endsWith("Sign_20251225_080808.png"));

        // Row 2 is Dana, deleted from the popup; deleteItems then removes positions 0 and 1 of the
        // remaining filtered rows, Anna and Carl, leaving the filtered view empty.
        list.getChildAt(2).findViewById(R.id.option_iv).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete, 0);
        ParcelableSparseBooleanArray checked = new ParcelableSparseBooleanArray();
        checked.put(0, true);
        checked.put(1, true);
        adapter.deleteItems(checked);
        assertEquals(0, adapter.getItemCount());
        adapter.getFilter().filter("");
        idle(0);
        assertEquals(1, adapter.getItemCount());
        // The passed list itself lost the deleted entries, and only Bob's file is left in the
        // folder.
        assertEquals("Bob", signs.get(0).name);
        assertEquals(1, new File(Const.FOLDERS.SIGN_IMAGE_PATH).list().length);
        // After setNotes an empty filter shows the new, empty list instead of the old rows.
        adapter.setNotes(new ArrayList<SignGroup>());
        adapter.getFilter().filter("");
        idle(0);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void listAdapterShowsItsStringsAndReportsTaps() {
        ListAdapter adapter = new ListAdapter(new String[]{"One", "Two"});
        final String[] tapped = new String[1];
        adapter.setListSelectedListener(new ListAdapter.ListSelectedListener() {
            @Override
            public void onCategorySelected(int position, String item) {
                tapped[0] = position + ":" + item;
            }
        });
        RecyclerView list = list(adapter);
        assertEquals("Two", text(list, 1, R.id.label_tv));
        list.getChildAt(1).findViewById(R.id.root_layout).performClick();
        // The listener receives the tapped row's position and its string.
        assertEquals("1:Two", tapped[0]);
    }
}
