// Small stand-in for the image edit engine library, written for this app: applies one filter to a bitmap.
package com.droidninja.imageeditengine.filter;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.droidninja.imageeditengine.model.ImageFilter;
import com.droidninja.imageeditengine.utils.TaskCallback;

public class ApplyFilterTask extends AsyncTask<ImageFilter, Void, Bitmap> {
    private TaskCallback<Bitmap> callback;
    private Bitmap source;

    public ApplyFilterTask(TaskCallback<Bitmap> callback, Bitmap source) {
        this.callback = callback;
        this.source = source;
    }

    @Override
    protected Bitmap doInBackground(ImageFilter... filters) {
        return filters[0].applyTo(source);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onTaskDone(bitmap);
    }
}
