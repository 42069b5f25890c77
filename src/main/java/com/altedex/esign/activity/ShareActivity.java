/*
 * Shows the image file whose path comes in the launching intent, lets the user share it, and sends
 * every way out of the screen back to MainActivity as the root of a fresh task. When online,
 * onCreate requests a native ad into a placeholder from whichever network the stored
 * "ads_plat_form" preference names. Leaving through continue, the back arrow or the system back
 * key goes through loadInterstitial when online. That may first show an AdMob or Appnext
 * interstitial if the preference says enough time has passed, and each path ends in home(), either
 * directly or from the ad's close or error callback. The platform name is read again on every
 * call, so a changed preference takes effect at the next navigation.
 */
package com.altedex.esign.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.altedex.esign.R;
import com.altedex.esign.ads.AdsProviders.AdmobAdManager;
import com.altedex.esign.ads.AdsProviders.AppNextAdsManager;
import com.altedex.esign.ads.AdsProviders.FacebookAdsManager;
import com.altedex.esign.ads.Constant;
import com.altedex.esign.ads.Events.AdEventListener;
import com.altedex.esign.db.MyPreference;
import com.altedex.esign.utils.AppUtility;

/**
 * Holds no state beyond the views, the preference helper and the progress dialog below; ad
 * managers are created fresh inside each call.
 */
public class ShareActivity extends AppCompatActivity {

    TextView txt_share, txt_continue;
    ImageView tool_next, tool_back, img_final;
    /**
     * Created in onCreate before any listener can fire; it supplies the platform name and the
     * interstitial timing used by showNativeAd and loadInterstitial.
     */
    private MyPreference myPreference;
    /**
     * Holds the dialog last built by showProgressDialog so that dismissProgressDialog can close
     * it; it is null until the first call.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        img_final = findViewById(R.id.img_final);
        tool_next = findViewById(R.id.tool_next);
        tool_back = findViewById(R.id.tool_back);
        txt_continue = findViewById(R.id.txt_continue);
        txt_share = findViewById(R.id.txt_share);

        tool_next.setVisibility(View.GONE);

        // The path is read under a key equal to this class's simple name, "ShareActivity", so
        // callers must use that same key. It is null when the extra is absent.
        final String path = getIntent().getStringExtra(ShareActivity.class.getSimpleName());

        // decodeFile returns null when the path is null, missing or not a decodable image. In that
        // case the activity is finished instead of showing an empty preview.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null)
            img_final.setImageBitmap(bitmap);
        else
            finish();

        // Must exist before the listeners below can call loadInterstitial or showNativeAd, because
        // both read it.
        myPreference = new MyPreference(this);

        // The navigation controls share one rule: online means try an interstitial, which later
        // calls home(). Offline goes home at once without touching the ad SDKs.
        tool_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtility.check_internet(ShareActivity.this)) {
                    loadInterstitial();
                } else {
                    home();
                }
            }
        });

        tool_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtility.check_internet(ShareActivity.this)) {
                    loadInterstitial();
                } else {
                    home();
                }
            }
        });

        txt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtility.check_internet(ShareActivity.this)) {
                    loadInterstitial();
                } else {
                    home();
                }
            }
        });
        // Shares the same path string the preview was decoded from, wrapped with Uri.parse without
        // adding a scheme.
        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtility.shareDocument(ShareActivity.this, Uri.parse(path));
            }
        });

        // The native ad is only requested when online. Offline, the placeholder keeps whatever
        // visibility the layout gives it.
        if (AppUtility.check_internet(this)) {
            showNativeAd(findViewById(R.id.fl_adplaceholder));
        }
    }

    /**
     * Picks the network by a case-insensitive match on "Admob", "Facebook" or "Appnext". Any other
     * value, or a network whose Constant config is null, requests nothing. Each branch hands the
     * container to that network's manager, which hides it on a load error and shows it once
     * loaded.
     */
    private void showNativeAd(final FrameLayout frameNativeAdContainer) {
        try {
            String adsPlatForm = myPreference.getString(this, "ads_plat_form");
            // Without a stored platform there is nothing to request, so the container is left as
            // laid out.
            if (adsPlatForm == null || TextUtils.isEmpty(adsPlatForm)) {
                return;
            }
            if (adsPlatForm.equalsIgnoreCase("Admob")) {
                if (Constant.googleAd != null) {
                    AdmobAdManager admobAdManager = new AdmobAdManager(this);
                    admobAdManager.LoadNativeAd(this, Constant.googleAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
                        @Override
                        public void onLoadError(String errorCode) {
                            Log.e("errorCode---->", "onLoadError: " + errorCode);
                            frameNativeAdContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            frameNativeAdContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
            } else if (adsPlatForm.equalsIgnoreCase("Facebook")) {
                if (Constant.facebookAd != null) {
                    FacebookAdsManager fbManager = new FacebookAdsManager(this);
                    // The Facebook call passes true as the fourth argument, where the other two
                    // networks pass false.
                    fbManager.LoadNativeAd(this, Constant.facebookAd.getNative_id(), frameNativeAdContainer, true, new AdEventListener() {
                        @Override
                        public void onLoadError(String errorCode) {
                            Log.e("errorCode---->", "onLoadError: " + errorCode);
                            frameNativeAdContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            frameNativeAdContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
            } else if (adsPlatForm.equalsIgnoreCase("Appnext")) {
                if (Constant.appnextAd != null) {
                    AppNextAdsManager appNextAdsManager = new AppNextAdsManager(this);
                    appNextAdsManager.LoadNativeAd(this, Constant.appnextAd.getNative_id(), frameNativeAdContainer, false, new AdEventListener() {
                        @Override
                        public void onLoadError(String errorCode) {
                            Log.e("errorCode---->", "onLoadError: " + errorCode);
                            frameNativeAdContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded() {
                            frameNativeAdContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while building or loading the native ad is logged and swallowed, so it
            // does not stop onCreate.
            Log.e("NativeAdException", "showNativeAd: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Starts MainActivity with CLEAR_TASK together with NEW_TASK, which finishes every activity in
     * the current task, this one included. Back from MainActivity therefore does not return here.
     */
    public void home() {
        Intent intent = new Intent(ShareActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Plays the slide-right animation for the switch to MainActivity.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Builds a new non-cancelable dialog on each call and replaces the reference in pDialog.
     * show() is wrapped because it can throw when the context's window is no longer valid; the
     * error is only logged.
     */
    public void showProgressDialog(final Context context, String message) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(message);
        pDialog.setCancelable(false);
        try {
            pDialog.show();
        } catch (Exception e) {
            Log.e("ShareActivity", "Exception:" + e);
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * Gated by MyPreference.isTimeToShowInterstitial. When that says no, or the platform is
     * missing, unknown, "Facebook", or its Constant config is null, the user goes straight home.
     * Only AdMob and Appnext can show an interstitial here, and an exception also falls back to
     * home().
     */
    private void loadInterstitial() {
        Log.e("AdsManager", "showInterstitialAd");
        try {
            if (myPreference.isTimeToShowInterstitial(this)) {

                String showPlatForm = myPreference.getString(ShareActivity.this, "ads_plat_form");

                Log.e("AdsManager", "showPlatForm:" + showPlatForm);
                if (showPlatForm == null || TextUtils.isEmpty(showPlatForm)) {
                    home();
                    return;
                }

                if (showPlatForm.equalsIgnoreCase("Admob")) {
                    if (Constant.googleAd != null) {
                        AdmobAdManager admobAdManager = new AdmobAdManager(ShareActivity.this);
                        if (admobAdManager.getInterstitialAd() != null) {
                            // Only a loaded ad is shown. Otherwise a load is started for a later
                            // visit and the user goes home now without waiting.
                            if (admobAdManager.getInterstitialAd().isLoaded()) {
                                admobAdManager.showProgress();
                                // The handler clears the progress overlay after 1000 ms, whether
                                // or not the ad is still on screen.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        admobAdManager.dismissProgress();
                                    }
                                }, 1000);
                                // Records the show time just before show(), so the next
                                // isTimeToShowInterstitial check counts from this display.
                                myPreference.setShowedInterstitialTime(ShareActivity.this);
                                admobAdManager.getInterstitialAd().show();

                                // For a shown ad, home() happens only here, after close or
                                // failure. Closing also starts loading the next interstitial so it
                                // can be ready at a later navigation.
                                admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        admobAdManager.loadInterstitialAd(ShareActivity.this, Constant.googleAd.getInterstitial_id());
                                        home();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        Log.e("AdsManager", "LoadAdError:" + loadAdError);
                                        admobAdManager.dismissProgress();
                                        home();
                                    }
                                });
                            } else {
                                Log.e("AdsManager", "loadInterstitialAd:001");
                                admobAdManager.dismissProgress();
                                admobAdManager.loadInterstitialAd(ShareActivity.this, Constant.googleAd.getInterstitial_id());
                                home();
                            }
                        } else {
                            // Reached when the manager has no interstitial object. A load is
                            // started and the user leaves immediately.
                            Log.e("AdsManager", "loadInterstitialAd:002");
                            admobAdManager.dismissProgress();
                            admobAdManager.loadInterstitialAd(ShareActivity.this, Constant.googleAd.getInterstitial_id());
                            home();
                        }
                    } else {
                        home();
                        return;
                    }
                } else if (showPlatForm.equalsIgnoreCase("Appnext")) {
                    if (Constant.appnextAd != null) {
                        AppNextAdsManager appNextAdsManager = new AppNextAdsManager(ShareActivity.this);
                        if (appNextAdsManager.getInterstitialAd() != null) {
                            // Follows the same checks as AdMob, but here the ad itself is shown
                            // after a 1000 ms delay while the progress overlay is up.
                            if (appNextAdsManager.getInterstitialAd().isAdLoaded()) {
                                appNextAdsManager.showProgress();
                                // The runnable dismisses the overlay, shows the ad and only then
                                // records the show time, so the time is stored only when the
                                // delayed task runs.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        appNextAdsManager.dismissProgress();
                                        appNextAdsManager.getInterstitialAd().showAd();
                                        myPreference.setShowedInterstitialTime(ShareActivity.this);
                                    }
                                }, 1000);

                                // The callbacks are attached right after posting, so they are in
                                // place before showAd runs one second later. The loaded callback
                                // does nothing.
                                appNextAdsManager.getInterstitialAd().setOnAdLoadedCallback(new OnAdLoaded() {
                                    @Override
                                    public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

                                    }
                                });

                                // Closing the ad starts loading the next interstitial and goes
                                // home. An ad error goes home without reloading.
                                appNextAdsManager.getInterstitialAd().setOnAdClosedCallback(new OnAdClosed() {
                                    @Override
                                    public void onAdClosed() {
                                        appNextAdsManager.dismissProgress();
                                        appNextAdsManager.loadInterstitialAd(ShareActivity.this, Constant.appnextAd.getInterstitial_id());
                                        home();
                                    }
                                });

                                appNextAdsManager.getInterstitialAd().setOnAdErrorCallback(new OnAdError() {
                                    @Override
                                    public void adError(String s) {
                                        Log.e("AdsManager", "adError:" + s);
                                        appNextAdsManager.dismissProgress();
                                        home();
                                    }
                                });

                            } else {
                                // The ad is not loaded yet, so a load is started for a later visit
                                // and navigation goes ahead immediately.
                                Log.e("AdsManager", "appNextLoadInterstitialAd:001");
                                appNextAdsManager.dismissProgress();
                                appNextAdsManager.loadInterstitialAd(ShareActivity.this, Constant.appnextAd.getInterstitial_id());
                                home();
                            }
                        } else {
                            Log.e("AdsManager", "appNextLoadInterstitialAd:002");
                            appNextAdsManager.dismissProgress();
                            appNextAdsManager.loadInterstitialAd(ShareActivity.this, Constant.appnextAd.getInterstitial_id());
                            home();
                        }
                    } else {
                        home();
                        return;
                    }
                } else {
                    // Any other platform value, "Facebook" included, has no interstitial path
                    // here.
                    home();
                    return;
                }
            } else {
                // Per the stored show time it is not yet time for another interstitial, so the
                // user leaves without an ad.
                home();
                return;
            }
        } catch (Exception e) {
            // Any failure in the ad path still sends the user home.
            home();
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed() runs first, then the same online/offline choice as the on-screen
     * controls.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (AppUtility.check_internet(this)) {
            loadInterstitial();
        } else {
            home();
        }
    }


}
