// Small stand-in for the image edit engine library, written for this app.
package com.droidninja.imageeditengine.utils;

public interface TaskCallback<T> {
    void onTaskDone(T result);
}
