/*
 * Shows SignGroup entries in a RecyclerView as grid or list cells, depending on laytype. It
 * supports text filtering, a normal mode and a multiple-choice mode with checkboxes, and deleting
 * or sharing an entry. signGroups is the list currently on screen and notesFiltered is the
 * unfiltered list: the filter searches notesFiltered, and deletions shrink both lists. Checked
 * state lives in the shared MultiSelector, keyed by position in signGroups. Clicks go to a
 * Callback set through setCallback, and a long click also switches the adapter into
 * multiple-choice mode.
 */
package com.altedex.esign.activity.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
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
import com.altedex.esign.db.models.SignGroup;
import com.altedex.esign.manager.ImageManager;
import com.altedex.esign.utils.AppUtility;
import com.altedex.esign.utils.PhotoUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<SignAdapter.NoteViewHolder> implements Filterable {
private Context context;


  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and
  // you provide access to all the views for a data item in a view holder
  public static  class NoteViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public ImageView optionIv;
    public TextView NoteName, NoteDate;
      public View rootView;
    public CheckBox checkBox;

    public NoteViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.note_iv);
      optionIv   = itemView.findViewById(R.id.option_iv);
      rootView =  itemView.findViewById(R.id.root_layout);
      NoteName  = itemView.findViewById(R.id.noteName_tv);
      NoteDate  = itemView.findViewById(R.id.noteDate_tv);
      checkBox  = itemView.findViewById(R.id.isSelected_cb);
    }
  }

  /**
   * Keys in selectedItem are positions in signGroups. The loop runs from the end so that removing
   * index i does not shift indexes still to be checked: with 0 and 2 selected in three rows,
   * removing 2 first leaves 0 still valid. Each match deletes the photo file at its path, and the
   * element that signGroups.remove returns is also removed from notesFiltered by object.
   */
  public void deleteItems(ParcelableSparseBooleanArray selectedItem){
      for(int i= signGroups.size()-1; i >=0; i--) {
          if(selectedItem.get(i, false)) {
              PhotoUtil.deletePhoto(signGroups.get(i).path);
              notesFiltered.remove(signGroups.remove(i));
          }
      }
      notifyDataSetChanged();
  }

  /**
   * Collects a Uri for each checked position by walking from the last row, so the list comes back
   * in reverse display order.
   */
  public ArrayList<Uri> getCheckedNotes(){
      ArrayList<Uri> notes = new ArrayList<>();
      ParcelableSparseBooleanArray array = multiSelector.getCheckedItems();
      for(int i=signGroups.size()-1; i >=0; i--) {
          if(array.get(i, false)) {
              notes.add(Uri.parse(signGroups.get(i).path));
          }
      }
      return notes;
  }

  /**
   * A full rebind is needed because onBindViewHolder decides whether each row's checkbox is
   * visible.
   */
  public void setNormalChoiceMode() {
      this.isMultipleChoiceMode = false;
      notifyDataSetChanged();
  }

  public void setMultipleChoiceMode() {
      this.isMultipleChoiceMode = true;
      notifyDataSetChanged();
  }

  public interface Callback {
    void onItemClick(View view, final int position, String note);
    void onItemLongClick(View view, final int position);
    void onItemEditClick(View view, final int position, String note);
    void onRefreshClick(View view);
  }

  /**
   * The list being displayed, which positions and MultiSelector keys index into; after a non-empty
   * filter it holds only the matches.
   */
  private List<SignGroup> signGroups;
  /**
   * Set to the same list object as signGroups by the constructor and by setNotes, and never
   * replaced by filtering.
   */
  private List<SignGroup> notesFiltered;
  private Callback callback;
  private boolean isMultipleChoiceMode;
  private final MultiSelector multiSelector;
  /**
   * 0 inflates the grid cell layout; any other value inflates the list cell layout.
   */
  private int laytype;

  public SignAdapter(Context context,List<SignGroup> signGroups, MultiSelector multiSelector, int laytype) {
    this.context   = context;
    this.laytype       = laytype;
    this.signGroups     = signGroups;
    this.notesFiltered = signGroups;
    this.multiSelector = multiSelector;
  }


  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        List<SignGroup> filtered = new ArrayList<>();
        String query = constraint.toString();
        // An empty query returns the whole unfiltered list.
        if (query.length() == 0 || query.isEmpty()) {
          filtered = notesFiltered;
        } else {
          for (SignGroup signGroup : notesFiltered) {
            Date createdAt = signGroup.createdAt;
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
            String dateStr = sdf1.format(createdAt);
              if (signGroup.name.toLowerCase().contains(query.toLowerCase())
                      || dateStr.toLowerCase().contains(query.toLowerCase())) {
                  filtered.add(signGroup);
              }
          }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = filtered;
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // An empty constraint restores the unfiltered list; otherwise the cast relies on
        // performFiltering having built an ArrayList.
        if (charSequence.length() == 0 || charSequence.toString().isEmpty()) {
            signGroups = notesFiltered;
        } else {
          signGroups = (ArrayList<SignGroup>) filterResults.values;
        }
        notifyDataSetChanged();
      }
    };
  }


  @Override
  public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v;
    if(laytype == 0){
      v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_grid_layout, null);
    }else{
      v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_layout, null);
    }
    return new NoteViewHolder(v);
  }


  @Override
  public void onBindViewHolder(final NoteViewHolder holder, final int position) {
    // The date comes from the file path, not from createdAt. The last path segment is cut before
    // its last "_", "Sign_" is stripped, and the rest is parsed as yyyyMMdd and shown as
    // dd-MM-yyyy. For example, a file named Sign_yyyyMMdd_x.jpg yields the date part yyyyMMdd. The
    // file name must contain an underscore; if parsing fails, the date view keeps whatever text
    // the recycled view held.
    final String note = signGroups.get(position).path;
      String reportName = note.substring(note.lastIndexOf("/") + 1);
      String name = reportName.substring(0, reportName.lastIndexOf("_"));
      Log.e("onBindViewHolder", "name:"+name);
      try {
          // Get DateTime
          Date expDate = new SimpleDateFormat("yyyyMMdd").parse(name.replace("Sign_",""));
          SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
          String dateStr = sdf1.format(expDate);
          holder.NoteDate.setText(dateStr);
      } catch (ParseException e) {
          Log.e("SignAdapter", "ParseException:"+e);
          e.printStackTrace();
      }
      holder.NoteName.setText("Sign");
      holder.rootView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
              // getAdapterPosition gives the row's current position rather than the one captured
              // at bind time. In multiple-choice mode only the visible checkbox is toggled here,
              // and the MultiSelector is left unchanged.
              if (callback != null) {
                  callback.onItemClick(view, holder.getAdapterPosition(), note);
              }
              if (isMultipleChoiceMode){
                  holder.checkBox.setChecked(!holder.checkBox.isChecked());
              }
          }
      });
      holder.rootView.setLongClickable(true);
      holder.rootView.setOnLongClickListener(new View.OnLongClickListener()
      {
          @Override
          public boolean onLongClick(View view)
          {
              // The long click is always consumed. With a callback set, it also enters
              // multiple-choice mode and rebinds every row so the checkboxes appear.
              if (callback != null){
                  callback.onItemLongClick(view, holder.getAdapterPosition());
                  isMultipleChoiceMode = true;
                  notifyDataSetChanged();
                  return true;
              }
              return true;
          }
      });
      // Activated state mirrors the MultiSelector for the position this row was bound at.
      holder.itemView.setActivated(multiSelector.isChecked(position));

      //Set more option
      holder.optionIv.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              PopupMenu popup = new PopupMenu(context, v);
              popup.inflate(R.menu.context_menu);
              popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                  @Override
                  public boolean onMenuItemClick(MenuItem item) {
                      switch (item.getItemId()) {
                          case R.id.delete:
                              // Delete and share use the path and position captured when this row
                              // was bound. The removed element is also removed from notesFiltered
                              // by object, as in deleteItems.
                              PhotoUtil.deletePhoto(note);
                              notesFiltered.remove(signGroups.remove(position));
                              notifyDataSetChanged();
                              break;
                          case R.id.share:
                              AppUtility.shareDocument(context, Uri.parse(note));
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

      // Checkbox state is set again from the MultiSelector on every bind, because recycled views
      // carry over the previous row's state.
      if (isMultipleChoiceMode) {
          holder.checkBox.setVisibility(View.VISIBLE);
          holder.checkBox.setChecked(multiSelector.isChecked(position));
      } else {
          holder.checkBox.setVisibility(View.GONE);
      }
      // set imageView here
      setImageView(holder.imageView,note);
  }

    /**
     * Shows the placeholder while ImageManager loads the photo at 400 by 600 and sets the bitmap
     * when it arrives. On failure nothing is set, so the placeholder stays.
     */
    private void setImageView(ImageView imageView, String path) {

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // set the loaded image
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // show place holder drawable
                imageView.setImageResource(R.drawable.placeholder);
            }
        };
        ImageManager.instance.loadPhoto(path, 400, 600,target);
    }


    /**
     * Both fields become the same list instance. The view is not refreshed here, so the caller has
     * to notify the adapter.
     */
    public void setNotes(List<SignGroup> signGroups)
    {
        this.signGroups = signGroups;
        this.notesFiltered = signGroups;
    }

    public void setCallback(SignAdapter.Callback callback){
        this.callback = callback;
    }

  @Override
  public int getItemCount() {
    // Counts only the currently displayed, possibly filtered, list.
    return signGroups.size();
  }

}
