/*
 * Callbacks a native ad load reports back to the screen that asked.
 */
package com.altedex.esign.ads.Events;

public interface AdEventListener {
    void onAdLoaded();

    void onAdClosed();

    void onLoadError(String errorCode);
}
