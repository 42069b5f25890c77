/*
 * Binds a list of image paths to thumbnails loaded through NoteGroupAdapter.setImageView. Taps and
 * long presses go to the Callback together with the path. Each row's activated state mirrors the
 * MultiSelector check for its position, and the adapter itself never changes the selection.
 */
package com.altedex.esign.activity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.R;

import java.util.List;

/**
 * Shows one image per path (saved signatures, or the pages of a document).
 */
public class SignPickerAdapter extends RecyclerView.Adapter<SignPickerAdapter.SignViewHolder> {

    public static class SignViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SignViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sign_iv);
        }
    }

    /**
     * Both methods get the path directly, so callers don't need to look it up by position.
     */
    public interface Callback {
        void onItemClick(View view, int position, String path);

        void onItemLongClick(View view, int position, String path);
    }

    /**
     * Used only to inflate rows.
     */
    private Context context;
    private List<String> paths;
    private final MultiSelector multiSelector;
    private Callback callback;

    public SignPickerAdapter(Context context, List<String> paths, MultiSelector multiSelector) {
        this.context = context;
        this.paths = paths;
        this.multiSelector = multiSelector;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sign, parent, false);
        return new SignViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SignViewHolder holder, int position) {
        // The path is captured for the listeners, while the position they pass is read again at
        // click time.
        final String path = paths.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onItemClick(view, holder.getAdapterPosition(), path);
                }
            }
        });
        // Returning true consumes the long press, so no tap follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (callback != null) {
                    callback.onItemLongClick(view, holder.getAdapterPosition(), path);
                }
                return true;
            }
        });
        // Set on every bind because holders are recycled.
        holder.itemView.setActivated(multiSelector.isChecked(position));

        NoteGroupAdapter.setImageView(holder.imageView, path);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
