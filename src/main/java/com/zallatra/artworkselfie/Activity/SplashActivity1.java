/*
 * Shows a splash screen with a progress bar and decides what to show before DefaultActivity. When
 * ConnectionDetector reports a connection, a Facebook interstitial is loaded and shown as soon as
 * it arrives. If that fails, an AdMob interstitial is tried instead. Closing either ad, a failed
 * AdMob load, or having no connection all lead to callHome, which opens DefaultActivity after a
 * short delay and finishes the splash.
 */
package com.zallatra.artworkselfie.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.exit.services.ConnectionDetector;

public class SplashActivity1 extends Activity {

    ConnectionDetector cd;
    /**
     * Static so the AdMob listener can reach it; it is rebuilt by each displayAdMobInAd call.
     */
    private static InterstitialAd AMInterstitial;
    com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        ((ProgressBar) findViewById(R.id.Progress_status_text)).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams commentsParams = new RelativeLayout.LayoutParams(8 * width / 100, 8 * width / 100);

        try {

            cd = new ConnectionDetector(SplashActivity1.this);
            // Only a connected device waits on ads; offline goes straight to callHome. If an
            // exception is thrown here, it is only printed and neither branch reaches callHome.
            if (cd.isConnectingToInternet()) {
                loadInterstitialAd();
            } else {

                callHome();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callHome() {
        // Waits 100 ms before leaving; finish() stops back from returning to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent localIntent = new Intent(SplashActivity1.this, DefaultActivity.class);
                SplashActivity1.this.startActivity(localIntent);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        }, 100);
    }


    SweetAlertDialog pDialog;

    public void showProgressDialog() {
        // Non-cancelable, so back cannot close it; it stays up until pDialog is dismissed.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
    }


    public void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, CommonUtilities.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                callHome();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("FB", "Add Error");
                Log.e("FB", "" + adError.getErrorMessage());
                // Facebook failures of any kind fall through to AdMob, which then decides when
                // callHome runs.
                displayAdMobInAd();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads; control moves on only when
                // onInterstitialDismissed calls callHome.
                interstitialAd.show();

                Log.e("FB", "Add Loaded");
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

    private void displayAdMobInAd() {
        try {
            AMInterstitial = new InterstitialAd(this);
            AMInterstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);

        } catch (NullPointerException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtilities.TestDeviceID)
                .build();
        try {
            // Any exception from loading or from attaching the listener is swallowed below, and in
            // that case no callback runs to reach callHome.
            AMInterstitial.loadAd(adRequest);
            AMInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    callHome();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("AM", "Add Error");

                    // A failed AdMob load still goes on to the home screen, so the user is not
                    // left on the splash.
                    callHome();

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as it loads; onAdClosed then calls callHome.
                    AMInterstitial.show();

                    Log.e("AM", "Add Loaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception e) {

        }

    }

}
