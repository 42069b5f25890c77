// Small stand-in for the image edit engine library, written for this app: bitmap rotation.
package com.droidninja.imageeditengine.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PhotoProcessing {

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
