/*
 * Loads Appnext ads for the app's screens. An interstitial is requested into a static slot shared
 * by every manager and fetched later through getInterstitialAd. Native loads report only success
 * and failure to an AdEventListener, so its onAdClosed is never called from here. showProgress and
 * dismissProgress bracket a load with a modal dialog built from the constructor's context.
 */
package com.altedex.esign.ads.AdsProviders;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.altedex.esign.ads.Events.AdEventListener;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.nativeads.NativeAd;

public class AppNextAdsManager {

    // Shared by every manager, so an interstitial loaded on one screen can be shown on another.
    private static Interstitial interstitialAd;
    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Only the progress dialog uses this context, and a dialog can only be shown from an activity
     * context.
     */
    public AppNextAdsManager(Context context) {
        this.context = context;
    }

    public Interstitial getInterstitialAd() {
        return interstitialAd;
    }

    public void loadInterstitialAd(Context context, String id) {
        // Each call replaces the shared interstitial, dropping one loaded earlier but not yet
        // shown.
        interstitialAd = new Interstitial(context, id);
        // Both callbacks only log, so callers must check the ad themselves before showing it.
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId, AppnextAdCreativeType type) {
                Log.e("AppNextAdsManager", "Interstitial loaded");
            }
        });
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                Log.e("AppNextAdsManager", "Interstitial failed: " + error);
            }
        });
        // Returns at once; the result arrives later through the callbacks set above.
        interstitialAd.loadAd();
    }

    // No ad view is made, so the container and flag are not used; the caller shows or hides the
    // container from the listener.
    public void LoadNativeAd(Context context, String id, FrameLayout container, boolean flag, final AdEventListener listener) {
        // The load result reaches the listener only through the two callbacks passed to loadAd
        // below.
        NativeAd nativeAd = new NativeAd(context, id);
        nativeAd.loadAd(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId, AppnextAdCreativeType type) {
                listener.onAdLoaded();
            }
        }, new OnAdError() {
            @Override
            public void adError(String error) {
                Log.e("AppNextAdsManager", "Native failed: " + error);
                listener.onLoadError(error);
            }
        });
    }

    public void showProgress() {
        // Each call builds a fresh dialog over the field, so dismissProgress only closes the
        // latest one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading Ad...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Callers also dismiss when nothing was shown.
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
