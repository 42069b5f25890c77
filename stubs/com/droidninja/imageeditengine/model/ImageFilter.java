// Small stand-in for the image edit engine library, written for this app: a named colour filter.
package com.droidninja.imageeditengine.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ImageFilter {
    public String filterName;
    public ColorMatrix colorMatrix;
    public Bitmap filterImage;

    // colorMatrix is null for the original image.
    public ImageFilter(String filterName, ColorMatrix colorMatrix) {
        this.filterName = filterName;
        this.colorMatrix = colorMatrix;
    }

    /** Draws source onto a new ARGB_8888 bitmap through this filter's colour matrix. */
    public Bitmap applyTo(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (colorMatrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
