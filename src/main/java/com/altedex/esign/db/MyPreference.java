/*
 * Wraps the app's private shared preferences. It gives plain int and string lookups by key, and
 * keeps a timestamp that spaces interstitial ads at least a minute apart.
 */
package com.altedex.esign.db;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

    public static final String KEY_HOME_GRID = "home_grid";
    public static final String KEY_SORT_GROUP = "sort_group";
    public static final String KEY_SORT_ORDER_GROUP = "sort_order_group";

    private static final String PREF_NAME = "esign_pref";
    private static final String KEY_INTERSTITIAL_TIME = "interstitial_time";
    /**
     * 60 * 1000 ms is one minute between interstitials.
     */
    private static final long INTERSTITIAL_INTERVAL = 60 * 1000;

    private SharedPreferences sharedPreferences;

    public MyPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key) {
        // A key that was never written reads as 0.
        return sharedPreferences.getInt(key, 0);
    }

    public void setInt(Context context, String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public String getString(Context context, String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setShowedInterstitialTime(Context context) {
        // apply writes to disk in the background, but reads see the new value right away.
        sharedPreferences.edit().putLong(KEY_INTERSTITIAL_TIME, System.currentTimeMillis()).apply();
    }

    public boolean isTimeToShowInterstitial(Context context) {
        long time = sharedPreferences.getLong(KEY_INTERSTITIAL_TIME, 0);
        // A stored 0 means no ad was ever shown. Otherwise, with the last ad at t, this is false
        // until t + 60000 ms and true from then on.
        return time == 0 || System.currentTimeMillis() - time >= INTERSTITIAL_INTERVAL;
    }
}
