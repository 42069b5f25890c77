/*
 * Shows a fixed array of labels with one selected index. The selected row is drawn in the accent
 * colour and bold; the others are black and normal. Tapping a row makes it the selection, tells
 * the listener its index, then redraws every row so the previous choice returns to normal. The
 * initial selection comes from the constructor; an index outside the array marks no row.
 */
package com.altedex.esign.activity.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.R;

/**
 * One text row per label. The selected row is drawn in the accent colour and bold.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    private String[] labels;
    /**
     * Index into labels and the only state the rows are drawn from.
     */
    private int selected;
    private SortListener listener;

    public interface SortListener {
        void onCategorySelected(int position);
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView label;

        public SortViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            label = itemView.findViewById(R.id.label_tv);
        }
    }

    public SortAdapter(String[] labels, int selected) {
        this.labels = labels;
        this.selected = selected;
    }

    public void setListSelectedListener(SortListener listener) {
        this.listener = listener;
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_layout, parent, false);
        return new SortViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SortViewHolder holder, int position) {
        holder.label.setText(labels[position]);

        // Both branches set colour and style because recycled holders keep the old ones.
        if (position == selected) {
            holder.label.setTextColor(ContextCompat.getColor(holder.label.getContext(), R.color.colorAccent));
            holder.label.setTypeface(null, Typeface.BOLD);
        } else {
            holder.label.setTextColor(ContextCompat.getColor(holder.label.getContext(), android.R.color.black));
            holder.label.setTypeface(null, Typeface.NORMAL);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time rather than from the bound position, so a row that moved
                // since binding reports its current index.
                selected = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onCategorySelected(selected);
                }
                // A full redraw is needed because the previously selected row must be redrawn too,
                // and its index is no longer kept.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }
}
