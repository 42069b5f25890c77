// Small stand-in for the image edit engine library, written for this app: the list of filters.
package com.droidninja.imageeditengine.utils;

import android.graphics.ColorMatrix;

import com.droidninja.imageeditengine.model.ImageFilter;

import java.util.ArrayList;

public class FilterHelper {

    public ArrayList<ImageFilter> getFilters() {
        ArrayList<ImageFilter> filters = new ArrayList<>();
        filters.add(new ImageFilter("Original", null));

        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        filters.add(new ImageFilter("Grey", grey));

        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        sepia.postConcat(tint);
        filters.add(new ImageFilter("Sepia", sepia));

        filters.add(new ImageFilter("Invert", new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0})));

        filters.add(new ImageFilter("Bright", new ColorMatrix(new float[]{
                1, 0, 0, 0, 50,
                0, 1, 0, 0, 50,
                0, 0, 1, 0, 50,
                0, 0, 0, 1, 0})));
        return filters;
    }
}
