// Small stand-in for the Appnext SDK, written for this app: it never has an ad.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
