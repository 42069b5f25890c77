/*
 * Binds documents to grid or list rows that show the name, the creation date as dd-MM-yyyy and a
 * thumbnail of the first page. A text filter narrows the shown list by name or date. Choice mode,
 * entered by a long click or by setMultipleChoiceMode, shows checkboxes whose state comes from the
 * shared MultiSelector. Checked positions are indexes into the shown list, and deleteItems and the
 * getChecked methods read them against it. Each row's popup menu passes rename and PDF to the
 * Callback, shares directly, and deletes after a confirmation dialog.
 */
package com.altedex.esign.activity.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.R;
import com.altedex.esign.db.DBManager;
import com.altedex.esign.db.models.NoteGroup;
import com.altedex.esign.manager.ImageManager;
import com.altedex.esign.utils.AppUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteGroupAdapter extends RecyclerView.Adapter<NoteGroupAdapter.NoteViewHolder> implements Filterable {

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView optionIv;
        public TextView noteName, noteDate;
        public View rootView;
        public CheckBox checkBox;

        public NoteViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.note_iv);
            optionIv = itemView.findViewById(R.id.option_iv);
            rootView = itemView.findViewById(R.id.root_layout);
            noteName = itemView.findViewById(R.id.noteName_tv);
            noteDate = itemView.findViewById(R.id.noteDate_tv);
            checkBox = itemView.findViewById(R.id.isSelected_cb);
        }
    }

    /**
     * Row events for the owning screen. On a click the adapter only updates its own checkbox;
     * changing the selection is left to these methods.
     */
    public interface Callback {
        void onItemPdfClick(View view, int position, NoteGroup noteGroup);

        void onItemEditClick(View view, int position, NoteGroup noteGroup);

        void onItemClick(View view, int position, NoteGroup noteGroup);

        /**
         * Gets no document, only the position at the time of the long press.
         */
        void onItemLongClick(View view, int position);

        /**
         * Called after a menu delete, so the owner can redraw the list.
         */
        void onRefreshClick(View view);
    }

    private Context context;
    /**
     * noteGroups is what is shown (the filtered list while a query is active), noteGroupsAll the
     * full list given to the constructor.
     */
    private List<NoteGroup> noteGroups;
    /**
     * After an empty query the filter points both fields at the same list; deleteItems checks for
     * that before removing a second time.
     */
    private List<NoteGroup> noteGroupsAll;
    private Callback callback;
    /**
     * When true, rows show checkboxes. Only setNormalChoiceMode sets it back to false.
     */
    private boolean isMultipleChoiceMode;
    private final MultiSelector multiSelector;
    /**
     * Fixed at construction and read in onCreateViewHolder.
     */
    private int layType;

    public NoteGroupAdapter(Context context, List<NoteGroup> noteGroups, MultiSelector multiSelector, int layType) {
        this.context = context;
        this.noteGroups = noteGroups;
        this.noteGroupsAll = noteGroups;
        this.multiSelector = multiSelector;
        this.layType = layType;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Walks from the end so each removal only shifts positions already visited.
     */
    public void deleteItems(ParcelableSparseBooleanArray selectedItem) {
        for (int i = noteGroups.size() - 1; i >= 0; i--) {
            // Keys are shown positions. For example, keys 1 and 3 in a list of four remove index 3
            // first, then index 1, and each document is also deleted from the database.
            if (selectedItem.get(i, false)) {
                NoteGroup noteGroup = noteGroups.remove(i);
                // While a filter is active, the document is also removed from the full list, so it
                // doesn't return when the filter is cleared.
                if (noteGroupsAll != noteGroups) {
                    noteGroupsAll.remove(noteGroup);
                }
                DBManager.getInstance().deleteNoteGroup(noteGroup);
            }
        }
        // The selector is not changed here, so its keys still hold the indexes from before the
        // removal.
        notifyDataSetChanged();
    }

    /**
     * Returns the first checked document in list order. It returns null when nothing is checked or
     * when every checked position is past the end of the list.
     */
    public NoteGroup getCheckedNoteGroup() {
        ParcelableSparseBooleanArray array = multiSelector.getCheckedItems();
        for (int i = 0; i < noteGroups.size(); i++) {
            if (array.get(i, false)) {
                return noteGroups.get(i);
            }
        }
        return null;
    }

    /**
     * Collects the checked documents in list order; checked positions beyond the list are ignored.
     */
    public List<NoteGroup> getCheckedNoteGroups() {
        List<NoteGroup> checked = new ArrayList<>();
        ParcelableSparseBooleanArray array = multiSelector.getCheckedItems();
        for (int i = 0; i < noteGroups.size(); i++) {
            if (array.get(i, false)) {
                checked.add(noteGroups.get(i));
            }
        }
        return checked;
    }

    /**
     * Both mode setters redraw every row, so checkboxes appear or disappear at once; the
     * selector's checks are kept.
     */
    public void setNormalChoiceMode() {
        this.isMultipleChoiceMode = false;
        notifyDataSetChanged();
    }

    public void setMultipleChoiceMode() {
        this.isMultipleChoiceMode = true;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the main thread, so
        // noteGroups is only replaced on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<NoteGroup> filtered = new ArrayList<>();
                // Matching ignores case because both the query and each name are lowercased; for
                // example, "inv" matches "Invoice".
                String query = constraint.toString().toLowerCase();
                if (query.isEmpty()) {
                    // An empty query restores the full list object itself, not a copy of it.
                    filtered = noteGroupsAll;
                } else {
                    // Dates are compared in the same dd-MM-yyyy form the rows show, so part of a
                    // date typed as displayed will match.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    for (NoteGroup noteGroup : noteGroupsAll) {
                        String dateStr = sdf.format(noteGroup.createdAt);
                        if (noteGroup.name.toLowerCase().contains(query)
                                || dateStr.toLowerCase().contains(query)) {
                            filtered.add(noteGroup);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Unchecked cast; both branches of performFiltering store a List<NoteGroup>.
                noteGroups = (List<NoteGroup>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // layType 0 is the grid row layout, any other value the list row layout.
        if (layType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_grid_layout, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_layout, parent, false);
        }
        return new NoteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, final int position) {
        // The document is captured for the listeners. Positions are read again with
        // getAdapterPosition at click time, since the row may have moved.
        final NoteGroup noteGroup = noteGroups.get(position);

        holder.noteName.setText(noteGroup.name);
        holder.noteDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(noteGroup.createdAt));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onItemClick(view, holder.getAdapterPosition(), noteGroup);
                }
                // Read after the callback, so the checkbox shows any change the callback made to
                // the selector.
                if (isMultipleChoiceMode) {
                    holder.checkBox.setChecked(multiSelector.isChecked(holder.getAdapterPosition()));
                }
            }
        });
        holder.rootView.setLongClickable(true);
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (callback != null) {
                    callback.onItemLongClick(view, holder.getAdapterPosition());
                    // Choice mode is entered only when a callback is set. Returning true consumes
                    // the long press, so no click follows it.
                    isMultipleChoiceMode = true;
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        // In both modes the activated state follows the selector and is set on every bind, so a
        // recycled holder does not keep another row's state.
        holder.itemView.setActivated(multiSelector.isChecked(position));

        holder.optionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.note_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.rename:
                                if (callback != null) {
                                    callback.onItemEditClick(v, holder.getAdapterPosition(), noteGroup);
                                }
                                break;
                            case R.id.pdf:
                                if (callback != null) {
                                    callback.onItemPdfClick(v, holder.getAdapterPosition(), noteGroup);
                                }
                                break;
                            case R.id.share:
                                // Sharing needs no callback and sends only this document.
                                AppUtility.shareDocuments(context, Collections.singletonList(noteGroup));
                                break;
                            case R.id.delete:
                                AppUtility.askAlertDialog(context, "Delete Document", "Are you sure you want to delete?",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // A confirmed delete removes the document from the
                                                // database and from the shown and full lists, then
                                                // asks the owner to refresh.
                                                DBManager.getInstance().deleteNoteGroup(noteGroup);
                                                noteGroups.remove(noteGroup);
                                                noteGroupsAll.remove(noteGroup);
                                                if (callback != null) {
                                                    callback.onRefreshClick(v);
                                                }
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Both branches set the checkbox because holders are recycled.
        if (isMultipleChoiceMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(multiSelector.isChecked(position));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Only documents with at least one page load a thumbnail, taken from the first page.
        if (noteGroup.getNotes().size() > 0) {
            setImageView(holder.imageView, noteGroup.getNotes().get(0).path);
        }
    }

    /**
     * Shared with SignPickerAdapter. It shows the placeholder while a load is pending and the
     * bitmap once it arrives; a failed load changes nothing.
     */
    static void setImageView(final ImageView imageView, String path) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageView.setImageResource(R.drawable.placeholder);
            }
        };
        // Picasso keeps only a weak reference to the target, so the view holds it.
        imageView.setTag(target);
        ImageManager.instance.loadPhoto(path, 400, 600, target);
    }

    @Override
    public int getItemCount() {
        return noteGroups.size();
    }
}
