/*
 * Shows an interstitial ad as soon as it loads, trying the Audience Network placement first and,
 * on its error, an AdMob unit. Both use the static context stored by the latest constructor call;
 * loadADAudiounce does nothing before any instance has been created.
 */
package com.zallatra.artworkselfie.Utils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Interstitial ads between screens: the Audience Network ad, or AdMob's when that fails. The
 * context of the last activity that created one is kept, so that fragments can load an ad with
 * the static loadADAudiounce().
 */
public class AddOptimization {
    /**
     * Replaced by each construction, so it always holds the latest caller's context.
     */
    private static Context context;

    public AddOptimization(Context context) {
        AddOptimization.context = context;
    }

    public static void loadADAudiounce() {
        if (context == null) {
            return;
        }
        // The placement key comes from CommonUtilities.BG_Intertitial_KEY.
        final InterstitialAd interstitialAd = new InterstitialAd(context, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Any Audience Network error leads to exactly one AdMob attempt.
                loadAdMob();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown right on load, so the ad appears as soon as it arrives rather than at a
                // chosen moment.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    private static void loadAdMob() {
        // Uses the same stored context as the Audience Network ad.
        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }
        });
        // The request names CommonUtilities.TestDeviceID as a test device.
        interstitial.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
    }
}
