/*
 * Loads AdMob ads for the app's screens. An interstitial is requested into a static slot shared by
 * every manager, and a caller later fetches it through getInterstitialAd to show it. Native loads
 * report success, failure and closing to an AdEventListener instead of drawing a view.
 * showProgress and dismissProgress bracket a load with a modal dialog built from the context given
 * at construction.
 */
package com.altedex.esign.ads.AdsProviders;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.altedex.esign.ads.Events.AdEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class AdmobAdManager {

    // Shared by every manager, so an interstitial loaded on one screen can be shown on another.
    private static InterstitialAd interstitialAd;
    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Only the progress dialog uses this context, and a dialog can only be shown from an activity
     * context.
     */
    public AdmobAdManager(Context context) {
        this.context = context;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void loadInterstitialAd(Context context, String id) {
        // Each call replaces the shared interstitial, so an ad loaded earlier but not yet shown is
        // dropped.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(id);
        // The listener only logs, so callers learn nothing of the outcome and must check the ad
        // themselves before showing it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("AdmobAdManager", "Interstitial loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("AdmobAdManager", "Interstitial failed: " + loadAdError);
            }
        });
        // Loading runs in the background and this returns at once, so the ad is not ready right
        // after the call.
        interstitialAd.loadAd();
    }

    // No ad view is made, so the container and flag are not used; the caller shows or hides the
    // container from the listener.
    public void LoadNativeAd(Context context, String id, FrameLayout container, boolean flag, final AdEventListener listener) {
        // The AdEventListener is called later from these SDK callbacks, not before loadAd returns.
        AdLoader adLoader = new AdLoader(context, id).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("AdmobAdManager", "Native failed: " + loadAdError);
                listener.onLoadError(loadAdError.getMessage());
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
        adLoader.loadAd();
    }

    public void showProgress() {
        // A new dialog replaces the field on each call, so dismissProgress can only close the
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
