/*
 * Checks MultiSelector, which toggles a checked state per position and marks the view activated,
 * and NoteGroupAdapter deleting checked rows while a name filter is active, which must also remove
 * them from the database.
 */
package com.altedex.esign.activity.adapters;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.AppTest;
import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.models.NoteGroup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeRulesTest extends AppTest {

    @Test
    public void multiSelectorTogglesEachPosition() {
        MultiSelector selector = new MultiSelector(new RecyclerView(app));
        View view = new View(app);
        selector.checkView(view, 3);
        assertTrue(view.isActivated());
        selector.checkView(new View(app), 1);
        // A second checkView on the same position unchecks it, while position 1 stays checked, so
        // the count is 1.
        selector.checkView(view, 3);
        assertFalse(view.isActivated());
        assertFalse(selector.isChecked(3));
        assertTrue(selector.isChecked(1));
        assertEquals(1, selector.getCount());
        ParcelableSparseBooleanArray checked = selector.getCheckedItems();
        selector.clearAll();
        assertEquals(0, selector.getCount());
        // The array taken before clearAll still holds position 1, so the test expects
        // getCheckedItems to return data that clearAll does not empty.
        assertTrue(checked.get(1));
    }

    @Test
    public void deleteItemsWhileFilteredRemovesTheCheckedRowsFromBothLists() throws Exception {
        for (String name : new String[]{"Lease", "Invoice", "Loan", "Lien"}) {
            document(name, Color.RED);
        }
        MultiSelector selector = new MultiSelector(new RecyclerView(app));
        NoteGroupAdapter adapter = new NoteGroupAdapter(app, DBManager.getInstance().getAllNoteGroups(), selector, 0);
        // "l" matches Lease, Loan and Lien but not Invoice, so 3 rows are shown; positions 0 and 2
        // of that view are Lease and Lien.
        adapter.getFilter().filter("l");
        idle(100);
        assertEquals(3, adapter.getItemCount());
        selector.checkView(new View(app), 0);
        selector.checkView(new View(app), 2);
        adapter.deleteItems(selector.getCheckedItems());
        assertEquals(1, adapter.getItemCount());
        adapter.getFilter().filter("");
        idle(100);
        // Lease and Lien are gone from the full list and from the database, leaving Invoice and
        // Loan.
        assertEquals(2, adapter.getItemCount());
        List<String> names = new ArrayList<>();
        for (NoteGroup group : DBManager.getInstance().getAllNoteGroups()) {
            names.add(group.name);
        }
        assertEquals(Arrays.asList("Invoice", "Loan"), names);
    }
}
