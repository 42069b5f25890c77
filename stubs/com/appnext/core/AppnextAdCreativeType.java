// Small stand-in for the Appnext SDK, written for this app: it never has an ad.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC, VIDEO
}
