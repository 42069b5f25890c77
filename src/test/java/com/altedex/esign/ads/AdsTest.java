/*
 * Runs the main screens with each ad platform named in preferences, against ad SDK stubs that
 * never deliver an ad, and checks that browsing, opening documents and continuing from the share
 * screen still work. It also checks that the interstitial timer blocks a second showing right
 * after one. platform() must run before an activity starts so the preference and ad ids are in
 * place.
 */
package com.altedex.esign.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altedex.esign.AppTest;
import com.altedex.esign.R;
import com.altedex.esign.activity.MainActivity;
import com.altedex.esign.activity.NoteGroupActivity;
import com.altedex.esign.activity.ShareActivity;
import com.altedex.esign.ads.AdsProviders.AdmobAdManager;
import com.altedex.esign.ads.AdsProviders.AppNextAdsManager;
import com.altedex.esign.db.MyPreference;
import com.altedex.esign.main.Const;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTest {

    @After
    public void noAds() {
        // The ad ids are static, so they are reset after each test to keep later tests free of
        // ads.
        Constant.googleAd = Constant.facebookAd = Constant.appnextAd = null;
    }

    private void platform(String name) {
        // commit() writes synchronously, so the platform name is stored before the activity reads
        // it.
        app.getSharedPreferences("esign_pref", Context.MODE_PRIVATE).edit().putString("ads_plat_form", name).commit();
        Constant.googleAd = new Constant.AdIds("native", "interstitial");
        Constant.appnextAd = new Constant.AdIds("native", "interstitial");
    }

    @Test
    public void withAPlatformTheAppStillWorks() throws Exception {
        document("Lease", Color.RED);
        for (String name : new String[]{"Admob", "Appnext"}) {
            platform(name);
            MainActivity main = start(MainActivity.class, null);
            // With no ad loaded the placeholder stays GONE; the platform name labels a failing
            // assertion.
            assertEquals(name, View.GONE, main.findViewById(R.id.fl_adplaceholder).getVisibility());

            RecyclerView list = main.findViewById(R.id.noteGroup_rv);
            // Three taps in a row must each still open NoteGroupActivity, so the interstitial
            // handling never blocks navigation.
            for (int tap = 1; tap <= 3; tap++) {
                list.getChildAt(0).findViewById(R.id.root_layout).performClick();
                assertEquals(NoteGroupActivity.class.getName(), nextStarted().getComponent().getClassName());
            }
            assertNotNull(name.equals("Admob") ? new AdmobAdManager(main).getInterstitialAd() : new AppNextAdsManager(main).getInterstitialAd());

            String page = image(Const.FOLDERS.PATH, "page.jpg", 40, 40, Color.GREEN);
            ShareActivity share = start(ShareActivity.class, new Intent().putExtra("ShareActivity", page));
            share.findViewById(R.id.txt_continue).performClick();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void interstitialWaitsAfterOneWasShown() {
        MyPreference myPreference = new MyPreference(app);
        // A fresh preference store allows an interstitial, and recording one as shown makes it
        // wait.
        assertTrue(myPreference.isTimeToShowInterstitial(app));
        myPreference.setShowedInterstitialTime(app);
        assertFalse(myPreference.isTimeToShowInterstitial(app));
    }
}
