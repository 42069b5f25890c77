// Small stand-in for the image edit engine library, written for this app: makes a thumbnail for every filter.
package com.droidninja.imageeditengine.filter;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.droidninja.imageeditengine.model.ImageFilter;
import com.droidninja.imageeditengine.utils.FilterHelper;
import com.droidninja.imageeditengine.utils.TaskCallback;

import java.util.ArrayList;

public class GetFiltersTask extends AsyncTask<Void, Void, ArrayList<ImageFilter>> {
    private static final int THUMB_WIDTH = 100;

    private TaskCallback<ArrayList<ImageFilter>> callback;
    private Bitmap source;

    public GetFiltersTask(TaskCallback<ArrayList<ImageFilter>> callback, Bitmap source) {
        this.callback = callback;
        this.source = source;
    }

    @Override
    protected ArrayList<ImageFilter> doInBackground(Void... voids) {
        int height = Math.max(1, source.getHeight() * THUMB_WIDTH / source.getWidth());
        Bitmap thumb = Bitmap.createScaledBitmap(source, THUMB_WIDTH, height, true);
        ArrayList<ImageFilter> filters = new FilterHelper().getFilters();
        for (ImageFilter filter : filters) {
            filter.filterImage = filter.applyTo(thumb);
        }
        return filters;
    }

    @Override
    protected void onPostExecute(ArrayList<ImageFilter> filters) {
        callback.onTaskDone(filters);
    }
}
