/*
 * Crop screen actions the host activity handles; OK carries the cropped bitmap.
 */
package com.altedex.esign.interfaces;

import android.graphics.Bitmap;

public interface ScanListener {
    void onRotateLeftClicked();

    void onRotateRightClicked();

    void onBackClicked();

    void onOkButtonClicked(Bitmap bitmap);
}
