// Small stand-in for the Facebook Audience Network SDK, written for this app: it never has an ad.
package com.facebook.ads;

public interface NativeAdListener {
    void onError(String message);

    void onAdLoaded();
}
