// Small stand-in for the Appnext SDK, written for this app: it never has an ad;
// every load reports "No Ads" on the main thread.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class NativeAd {
    private Context context;
    private String placementId;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd(OnAdLoaded onAdLoaded, final OnAdError onAdError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAdError.adError("No Ads");
            }
        });
    }
}
