package com.altedex.esign.ads.AdsProviders;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.altedex.esign.ads.Events.AdEventListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class FacebookAdsManager {

    private Context context;

    public FacebookAdsManager(Context context) {
        this.context = context;
    }

    // No ad view is made, so the container and flag are not used; the caller shows or hides the
    // container from the listener.
    public void LoadNativeAd(Context context, String id, FrameLayout container, boolean flag, final AdEventListener listener) {
        NativeAd nativeAd = new NativeAd(context, id);
        nativeAd.loadAd(new NativeAdListener() {
            @Override
            public void onError(String message) {
                Log.e("FacebookAdsManager", "Native failed: " + message);
                listener.onLoadError(message);
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }
        });
    }
}
