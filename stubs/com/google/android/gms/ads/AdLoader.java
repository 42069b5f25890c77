// Small stand-in for the Google Mobile Ads SDK, written for this app: it never has an ad;
// every native load reports "No fill." on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    private Context context;
    private String adUnitId;
    private AdListener adListener;

    public AdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public AdLoader withAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }
}
