/*
 * Shows one effect-picking screen, chosen by the static category name set in
 * TypoPhotoFrameActivity, by putting the matching fragment into the template container and setting
 * the header title to match. It also sets up a bottom banner that tries a Facebook banner first
 * and switches to an AdMob banner if that one reports an error. On back, unless the static
 * DialogAddCounter is 1, it resets the caller's static state and refreshes the sticker list held
 * in CreativeEffectMainFragment's static fields before finishing, so those fields must already be
 * set up when back is pressed.
 */
package com.zallatra.artworkselfie.ModuleCreative.pager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zallatra.artworkselfie.ModuleCreative.activities.TypoPhotoFrameActivity;
import com.zallatra.artworkselfie.ModuleCreative.fragments.CreativeEffectMainFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

public class PagerMainFragment extends AppCompatActivity implements View.OnClickListener {

    //region > variables
    AppPrefs appPrefs;
    RelativeLayout adViewContainer;
    AdView adView;

    /**
     * Static, so it is shared with other screens: while it equals 1, onBackPressed does nothing
     * and the back key is blocked; any other value, including the starting 0, lets back close the
     * screen.
     */
    public static int DialogAddCounter = 0;
    //endregion

    //region > On Create
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creative_fragment_pip_pager);

        // The SDK is initialised first so that the event logging and ad calls after it run against
        // an initialised SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        appPrefs = new AppPrefs(this);

        LinearLayout LL_Done = (LinearLayout) findViewById(R.id.LL_Done);
        TextView txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        LL_Done.setVisibility(View.GONE);

        // At most one branch places a fragment; a name matching none of these six leaves the
        // container empty and the header text as the layout defines it. Each branch uses replace,
        // so a fragment already in the container is swapped out rather than stacked.
        if (TypoPhotoFrameActivity.CategoryName.equals("PhotoEffects")) {
            txtHeaderName.setText("Photo Effects");
            PhotoEffectFragment mainFragment = new PhotoEffectFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.template_container, mainFragment)
                    .commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("BokehPhoto")) {
            txtHeaderName.setText("Bokeh Effects");
            BokehFilterFragment mainFragment = new BokehFilterFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.template_container, mainFragment)
                    .commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("LensFlare")) {
            txtHeaderName.setText("Lens Flare");
            LensFlareFragment mainFragment = new LensFlareFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.template_container, mainFragment)
                    .commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("LightLeaks")) {
            txtHeaderName.setText("Light Leaks");
            LightLikesFragment mainFragment = new LightLikesFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.template_container, mainFragment)
                    .commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("PhotoFilters")) {
            txtHeaderName.setText("Photo Filters");
            PhotoFilterFragment mainFragment = new PhotoFilterFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.template_container, mainFragment)
                    .commit();
        } else if (TypoPhotoFrameActivity.CategoryName.equals("Typography")) {
            txtHeaderName.setText("Typography");
            TypoFilterFragment mainFragment = new TypoFilterFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.template_container, mainFragment)
                    .commit();
        }

        // Ad setup is wrapped so that a failure while building the banner is only logged and the
        // screen still opens.
        try {
            adViewContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);
            // This local banner hides the adView field, so the listener below attaches this
            // Facebook banner and the field stays unset in this method.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(PagerMainFragment.this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);

            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to an AdMob banner when the Facebook banner fails
                    try {
                        // The fallback banner is built fresh and is attached only once it has
                        // loaded, so the container stays empty if this one fails as well.
                        final AdView adView = new AdView(PagerMainFragment.this);
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // Clearing first keeps at most one banner in the container,
                                    // even if a view was added earlier.
                                    adViewContainer.removeAllViews();
                                    adViewContainer.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);

                            }
                        });
                    } catch (Exception ex) {

                    }

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Attaches the Facebook banner from the enclosing method, not the adView
                    // field.
                    adViewContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    //endregion

    @Override
    public void onBackPressed() {
        // A value of 1 swallows the back press completely and leaves the screen open.
        if (DialogAddCounter == 1) {

        } else {
            // Resets the caller's counter and rebinds the sticker data for the current category
            // before notifying the adapter, so the list redraws with the new data. The theme list
            // is then hidden and the category row shown, which returns the caller to its category
            // view before this activity closes.
            TypoPhotoFrameActivity.Counter = 0;
            CreativeEffectMainFragment.BindStickerDataByCategory(TypoPhotoFrameActivity.CategoryName);
            CreativeEffectMainFragment.stickerAdapter.notifyDataSetChanged();
            CreativeEffectMainFragment.Theme_recycler_view.setVisibility(View.GONE);
            CreativeEffectMainFragment.LLCategory.setVisibility(View.VISIBLE);
            finish();
        }
    }


    /**
     * Needed to satisfy View.OnClickListener; no click is handled here.
     */
    @Override
    public void onClick(View v) {
    }

}
