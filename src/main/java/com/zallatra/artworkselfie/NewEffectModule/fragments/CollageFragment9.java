/*
 * Shows the shared photo in `CommonUtilities.bitmap` twice, once inside each of two masked frames.
 * It also loads a Facebook banner and falls back to an AdMob banner if that fails. The views are
 * kept in static fields so that the static methods `ManageDimantions` and `clearBitmaps` act on
 * the views of the most recently created instance; they need `onCreateView` to have run first.
 * `ManageDimantions` moves both images together. Tapping the next button renders `RLMain` into a
 * new bitmap, passes it on through `CommonUtilities.FinalBitmap`, opens `PhotoFilterActivity` and
 * finishes the current activity.
 */
package com.zallatra.artworkselfie.NewEffectModule.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.zallatra.artworkselfie.MaskableFrameLayout.MaskableFrameLayout;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.NewEffectModule.Zoomable_View_Mirror;
import com.zallatra.artworkselfie.NewEffectModule.activities.NewMirrorMainActivity;
import com.zallatra.artworkselfie.NewEffectModule.adapter.PosterframAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

public class CollageFragment9 extends Fragment implements View.OnClickListener {

    /**
     * These static view references are null until the first `onCreateView`, and each later
     * instance replaces them, so static callers always reach the newest layout.
     */
    static ImageView iv_Image1;
    static ImageView iv_Image2;
    static ImageView imgButtonImage,imgReset;
    public static int Counter = 0;
    RelativeLayout RLMain;
    static MaskableFrameLayout Img_Mask2;
    static MaskableFrameLayout Img_Mask1;
    static Zoomable_View_Mirror zoomableViewGroupLeft1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Records this fragment's number, 9, in the adapter's static field.
        PosterframAdapter.prevFragmentCounter = 9;
        View rootView = inflater.inflate(R.layout.collage_9, container, false);

        // An exception anywhere in this block skips every later step here, including the dialog
        // dismissal at the end, but the inflated view is still returned.
        try {
            // The progress dialog opened here is dismissed at the end of this block, after the
            // views are bound and the ad request has been issued.
            NewMirrorMainActivity.showProgress();
            // `FindControls` must run before `HeaderControl` so that the images and masks are set
            // before the header wiring starts.
            FindControls(rootView);
            HeaderControl(rootView);

            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            AddOptimization.loadADAudiounce();

            final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

            // The Facebook banner loads asynchronously, so its listener adds the view to the
            // container only once it succeeds; `onError` builds an AdMob SMART_BANNER in its
            // place.
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to an AdMob banner when the Facebook banner fails
                    try {
                        // This local AdMob view shadows the outer Facebook view; the container is
                        // emptied before it is added, so only one banner is shown.
                        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    RL_BannerAd.removeAllViews();
                                    RL_BannerAd.addView(adView);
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
                    // A Facebook success adds its view directly; the container is not emptied
                    // first on this path.
                    RL_BannerAd.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            adView.loadAd();

            // `loadAd` returns before the ad arrives, so the dialog closes without waiting for the
            // banner.
            NewMirrorMainActivity.dia.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void FindControls(View view) {
        iv_Image1 = (ImageView) view.findViewById(R.id.iv_Image1);
        iv_Image2 = (ImageView) view.findViewById(R.id.iv_Image2);
        Img_Mask1 = (MaskableFrameLayout) view.findViewById(R.id.Img_Mask1);
        Img_Mask2 = (MaskableFrameLayout) view.findViewById(R.id.Img_Mask2);

        zoomableViewGroupLeft1 = (Zoomable_View_Mirror) view.findViewById(R.id.zoomableViewGroupLeft1);
        zoomableViewGroupLeft1.enablezoom = false;

        ApplyMasking();
    }

    /**
     * Each frame gets its own `Drawable` from the same mask resource, and both image views show
     * the same shared bitmap, so the two halves start out identical.
     */
    private void ApplyMasking() {
        Drawable mdrawable1 = getActivity().getResources().getDrawable(R.drawable.mask_3_1);
        Img_Mask1.setMask(mdrawable1);
        iv_Image1.setImageBitmap(CommonUtilities.bitmap);

        Drawable mdrawable2 = getActivity().getResources().getDrawable(R.drawable.mask_3_1);
        Img_Mask2.setMask(mdrawable2);
        iv_Image2.setImageBitmap(CommonUtilities.bitmap);
    }

    /**
     * Drops both images and masks and hides both frames. If the views were never bound, the
     * exception is caught and printed. The `finally` block always logs and requests a collection,
     * whether or not clearing worked.
     */
    public static void clearBitmaps() {

        try {

            iv_Image2.setImageResource(0);
            iv_Image1.setImageResource(0);

            Img_Mask1.removeAllViews();
            Img_Mask1.invalidate();
            Img_Mask1.setMask(null);

            Img_Mask2.removeAllViews();
            Img_Mask2.invalidate();
            Img_Mask2.setMask(null);

            Img_Mask1.setVisibility(View.GONE);
            Img_Mask2.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            Log.e("CollageFragment9", "Clearing GC");
            System.gc();
        }
    }

    /**
     * The drawing cache is turned on for `RLMain` here because `mergeAndSave` later reads
     * `getDrawingCache()` from it.
     */
    public void HeaderControl(View view) {

        RLMain = (RelativeLayout) view.findViewById(R.id.RLMain);
        RLMain.setDrawingCacheEnabled(true);
        RLMain.buildDrawingCache();
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);

        imgReset = (ImageView) view.findViewById(R.id.imgReset);

        imgButtonImage.setImageResource(R.drawable.ic_next);
        imgButtonImage.setOnClickListener(this);
        imgReset.setOnClickListener(this);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgButtonImage:
                NewMirrorMainActivity.showProgress();
                mergeAndSave();
                break;
        }
    }

    /**
     * Needs `RLMain` to be laid out: a zero width or height makes `createBitmap` throw, and this
     * call is outside the try. At 1080×1080 the ARGB_8888 copy takes 1080 × 1080 × 4 = 4,665,600
     * bytes.
     */
    public void mergeAndSave() {
        Bitmap bmOverlay = Bitmap.createBitmap(RLMain.getWidth(), RLMain.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(RLMain.getDrawingCache(), 0, 0, null);

        try {
            // The composed bitmap travels to the next screen only through this static field, not
            // through the intent.
            CommonUtilities.FinalBitmap = bmOverlay;
            Intent localIntent = new Intent(getActivity(), PhotoFilterActivity.class);
            startActivity(localIntent);
            getActivity().finish();
            // Called right after `startActivity` and `finish` so that the slide animation applies
            // to this switch.
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            NewMirrorMainActivity.dia.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both images get the same scale and translation so the halves move together. With scale
     * = 1.5, both images render at 150%.
     */
    public static void ManageDimantions(float scale, float translateX, float translateY) {
        // Scale is applied around each view's pivot, which by default is its centre, so both
        // halves grow from the same relative point.
        iv_Image1.setScaleX(scale);
        iv_Image2.setScaleX(scale);
        iv_Image1.setScaleY(scale);
        iv_Image2.setScaleY(scale);
        iv_Image1.setTranslationX(translateX);
        iv_Image2.setTranslationX(translateX);
        iv_Image1.setTranslationY(translateY);
        iv_Image2.setTranslationY(translateY);
    }


}
