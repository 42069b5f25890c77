/*
 * Shows an array of strings as a RecyclerView list with one label per row, and passes a tapped
 * row's position and text to the listener given through setListSelectedListener. That listener
 * must be set before any row is tapped, because the click handler calls it directly.
 */
package com.altedex.esign.activity.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.R;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.SimpleViewHolder> {

    /**
     * The caller's array is kept by reference, so changes to its entries show up only when rows
     * are bound again.
     */
    private String[] dataSource;
    private ListSelectedListener listSelectedListener;

    public ListAdapter(String[] dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_layout, null);
        return new SimpleViewHolder(view);
    }

    public void setListSelectedListener(ListSelectedListener listSelectedListener) {
        this.listSelectedListener = listSelectedListener;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public RelativeLayout root_layout;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.label_tv);
            root_layout = itemView.findViewById(R.id.root_layout);
        }
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        holder.textView.setText(dataSource[position]);
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so a tap reports whatever index this
                // row was last bound with.
                listSelectedListener.onCategorySelected(position, dataSource[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per array entry; an empty array shows no rows.
        return dataSource.length;
    }

    public interface ListSelectedListener {
        void onCategorySelected(int position, String item);
    }
}
