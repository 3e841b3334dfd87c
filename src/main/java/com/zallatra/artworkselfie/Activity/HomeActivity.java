/*
 * Builds the home screen: onCreate starts the Facebook SDK and app-event logging, begins an
 * audience load through AddOptimization, preloads a native ad into the static nativeAd, and loads
 * a Facebook banner that falls back to an AdMob banner if it fails. It then styles the text with
 * asset fonts, shakes the toolbar image and calls init(), which loads a second native ad that
 * replaces the ImgFrame image once it arrives. Tiles either open the more-apps page or start
 * GalleryView or DefaultActivity and finish this screen. The back key opens a confirmation dialog
 * instead of leaving directly.
 */
package com.zallatra.artworkselfie.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.zallatra.artworkselfie.Dialog.ExitAppDialog;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

public class HomeActivity extends AppCompatActivity {


    /**
     * Static reference to the latest HomeActivity, assigned in onCreate; the click handlers use it
     * as their context, so it must be set before any tap can arrive.
     */
    public static AppCompatActivity activity;
    public ImageView toolbarImg;
    /**
     * Filled by CustomNativeAdd and replaced on each call; init() uses its own local ad and never
     * touches this field.
     */
    public static NativeAd nativeAd;
    /**
     * Set to 1 by a failed preload in CustomNativeAdd and back to 0 by a successful one; any read
     * before a callback sees the starting value 0.
     */
    public static int ErrorFlag = 0;
    int currentPage = 0;
    public Animation animShake;
    ExitAppDialog promptDialog;
    public TextView txtAppName, txtMoreapp, txtMyWork, txtTrendy;
    int[] image = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3, R.drawable.banner4, R.drawable.banner5};
    AppPrefs objPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The SDK is initialised before activateApp and before any ad object is created, because
        // those calls rely on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        AddOptimization addOptimization = new AddOptimization(HomeActivity.this);
        addOptimization.loadADAudiounce();
        CustomNativeAdd();
        activity = HomeActivity.this;

        BannerAdd();

        toolbarImg = (ImageView) findViewById(R.id.toolbarImg);
        txtAppName = (TextView) findViewById(R.id.appname);
        txtMoreapp = (TextView) findViewById(R.id.moreapp);
        txtMyWork = (TextView) findViewById(R.id.mywork);
        txtTrendy = (TextView) findViewById(R.id.trendy);


        // The asset paths must match files under assets/font; createFromAsset throws if a file is
        // missing, and onCreate then fails.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/montez_Regular.ttf");
        txtAppName.setTypeface(tf);

        Typeface tf1 = Typeface.createFromAsset(getAssets(), "font/raleway_Regular_1.ttf");
        txtMoreapp.setTypeface(tf1);
        txtMyWork.setTypeface(tf1);
        txtTrendy.setTypeface(tf1);

        // toolbar shake animation
        animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_animation);
        toolbarImg.startAnimation(animShake);


        // init() must run after setContentView, because it looks up ImgFrame and
        // NativeAdsContainer and assigns the banner field its listener later hides.
        init();

        LinearLayout LL_MoreApp = (LinearLayout) findViewById(R.id.LL_MoreApp);
        LL_MoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtilities.moreApps(activity);
            }
        });

        LinearLayout LL_MyWork = (LinearLayout) findViewById(R.id.LL_MyWork);
        LL_MyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() right after startActivity takes this screen off the back stack, so
                // pressing back in the gallery does not land here again.
                Intent localIntent = new Intent(HomeActivity.activity, GalleryView.class);
                HomeActivity.this.startActivity(localIntent);
                finish();
                // Called after startActivity and finish so the slide-in and slide-out animations
                // replace the default transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        ImageView ImgMoreTrending = (ImageView) findViewById(R.id.ImgMoreTrending);
        ImgMoreTrending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtilities.moreApps(activity);
            }
        });

        LinearLayout LL_Gallery = (LinearLayout) findViewById(R.id.LL_Gallery);
        LL_Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent localIntent = new Intent(HomeActivity.this, DefaultActivity.class);
                HomeActivity.this.startActivity(localIntent);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        toolbarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the store listing through the market scheme, which needs an app that
                // handles that scheme. Without one the tap does nothing.
                Intent i3 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.sampleapp"));
                try {
                    activity.startActivity(i3);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        objPref = new AppPrefs(this);
    }

    private void init() {


        // Stored in a field rather than a local so the ad callback below can hide it when the
        // native ad arrives.
        banner = findViewById(R.id.ImgFrame);

        final FrameLayout NativeAdsContainer = (FrameLayout) findViewById(R.id.NativeAdsContainer);
        // This local shadows the static nativeAd field; it is final so the anonymous listener can
        // render this exact instance.
        final NativeAd nativeAd = new NativeAd(this, CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed

                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    // Renders a 300-high template, hides the placeholder image so the ad takes its
                    // place, and appends it without clearing the container first.
                    View adView = NativeAdView.render(HomeActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    banner.setVisibility(View.GONE);
                    NativeAdsContainer.addView(adView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeAd.loadAd();
    }

    public void showExitDialog() {
        // A new dialog is built on every back press, and promptDialog then points to the newest
        // one.
        promptDialog = new ExitAppDialog(this);
        // An outside tap cannot dismiss the dialog, so only Yes or No closes it.
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.setDialogType(ExitAppDialog.DIALOG_TYPE_WARNING);
        promptDialog.setAnimationEnable(true);
        promptDialog.setTitleText("Start Service");
        promptDialog.setContentText("Application require permission to get news updates about this application");
        promptDialog.setPositiveListener("Yes", new ExitAppDialog.OnPositiveListener() {
            @Override
            public void onClick(ExitAppDialog dialog) {
                // The dialog is dismissed before finish() so its window is closed before the
                // activity goes away.
                dialog.dismiss();
                finish();
            }
        });
        promptDialog.setNegativeListener("No", new ExitAppDialog.OnNegativeListener() {
            @Override
            public void onClick(ExitAppDialog dialog) {

                dialog.dismiss();
            }
        });
        promptDialog.show();
    }


    /**
     * Placeholder image behind the native ad slot; it is assigned in init() and hidden in that
     * ad's onAdLoaded.
     */
    ImageView banner;

    public void CustomNativeAdd() {

        // Each call replaces the shared static ad; only the load outcome is recorded here, through
        // ErrorFlag.
        nativeAd = new NativeAd(this, CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Error ", "Error");
                ErrorFlag = 1;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                ErrorFlag = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeAd.loadAd();
    }


    private void BannerAdd() {
        try {
            final RelativeLayout BannerContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            // The Facebook banner is tried first; the AdMob request is built only inside its
            // onError.
            final AdView adView = new AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // fall back to an AdMob banner
                    try {
                        final com.google.android.gms.ads.AdView adView1 = new com.google.android.gms.ads.AdView(HomeActivity.this);
                        // SMART_BANNER lets AdMob pick a height for the screen instead of the
                        // fixed 50 used by the Facebook banner.
                        adView1.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView1.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(CommonUtilities.TestDeviceID)
                                .build();

                        adView1.loadAd(adRequest);
                        adView1.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // The container is cleared first, so after an AdMob load it
                                    // holds just that one banner.
                                    BannerContainer.removeAllViews();
                                    BannerContainer.addView(adView1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The Facebook banner is appended without clearing the container.
                    BannerContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            adView.loadAd();
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only opens the dialog; the activity closes
        // through the dialog's Yes button, and if showing the dialog throws, the key does nothing.
        try {
            showExitDialog();
        } catch (Exception e) {

        }

    }
}
