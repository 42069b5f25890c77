// Small stand-in for the Google Mobile Ads SDK, written for this app: it never has an ad.
package com.google.android.gms.ads;

public class LoadAdError {
    private int code;
    private String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
