/*
 * Tracks which adapter positions of one RecyclerView are checked. Only checked positions are
 * stored, so the count is the array size. checkView toggles one position and marks the row both
 * directly and through a change notice to the adapter. clearAll drops every check and redraws all
 * rows. Positions are not shifted when items are added or removed.
 */
package com.altedex.esign.activity.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the checked adapter positions of one RecyclerView.
 */
public class MultiSelector {

    private final RecyclerView recyclerView;
    /**
     * Holds only true values; unchecking deletes the key.
     */
    private final ParcelableSparseBooleanArray checkedItems = new ParcelableSparseBooleanArray();

    public MultiSelector(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void checkView(View view, int position) {
        boolean isChecked = !isChecked(position);
        if (isChecked) {
            checkedItems.put(position, true);
        } else {
            checkedItems.delete(position);
        }
        // The view is marked at once, and notifyItemChanged then rebinds it; the adapters read
        // isChecked while binding.
        view.setActivated(isChecked);

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public boolean isChecked(int position) {
        return checkedItems.get(position, false);
    }

    public int getCount() {
        return checkedItems.size();
    }

    /**
     * Returns a new array with the same keys, so a caller's changes don't reach the selector.
     */
    public ParcelableSparseBooleanArray getCheckedItems() {
        ParcelableSparseBooleanArray items = new ParcelableSparseBooleanArray();
        for (int i = 0; i < checkedItems.size(); i++) {
            items.put(checkedItems.keyAt(i), true);
        }
        return items;
    }

    public void clearAll() {
        checkedItems.clear();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
