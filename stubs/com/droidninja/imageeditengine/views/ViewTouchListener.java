// Small stand-in for the image edit engine library, written for this app.
package com.droidninja.imageeditengine.views;

import android.view.View;

public interface ViewTouchListener {
    void onStartViewChangeListener(View view);

    void onStopViewChangeListener(View view);
}
