// Small stand-in for the Appnext SDK, written for this app: it never has an ad.
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType type);
}
