// Small stand-in for the image edit engine library, written for this app: the strip of filter thumbnails.
package com.droidninja.imageeditengine.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.droidninja.imageeditengine.model.ImageFilter;

import java.util.List;

public class FilterImageAdapter extends RecyclerView.Adapter<FilterImageAdapter.FilterHolder> {

    public interface FilterImageAdapterListener {
        void onFilterSelected(ImageFilter imageFilter);
    }

    private Context context;
    private List<ImageFilter> filters;
    private FilterImageAdapterListener listener;

    public FilterImageAdapter(Context context, List<ImageFilter> filters, FilterImageAdapterListener listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    public void setData(List<ImageFilter> filters) {
        this.filters = filters;
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        FilterHolder(LinearLayout itemView, ImageView thumbnail, TextView name) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.name = name;
        }
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(size / 8, size / 8, size / 8, size / 8);
        ImageView thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FilterHolder(layout, thumbnail, name);
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        final ImageFilter filter = filters.get(position);
        holder.thumbnail.setImageBitmap(filter.filterImage);
        holder.name.setText(filter.filterName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFilterSelected(filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
