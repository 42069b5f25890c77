package com.altedex.esign.ads;

public class Constant {

    // Ad unit ids per network. Nothing in the app sets them, so they stay null and no ad is asked for.
    public static AdIds googleAd, facebookAd, appnextAd;

    public static class AdIds {
        String native_id, interstitial_id;

        public AdIds(String native_id, String interstitial_id) {
            this.native_id = native_id;
            this.interstitial_id = interstitial_id;
        }

        public String getNative_id() {
            return native_id;
        }

        public String getInterstitial_id() {
            return interstitial_id;
        }
    }
}
