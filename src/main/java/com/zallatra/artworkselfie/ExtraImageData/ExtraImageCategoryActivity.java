/*
 * Shows the stored extra images for the category name held in AppPrefs as a staggered grid of
 * thumbnails, with a banner ad under it. onCreate reads the matching rows from DatabaseAdapter,
 * hands them to CardPreviewAdapter and starts the banner load. The adapter builds each thumbnail
 * URL from the row's category and directory name and loads it with Picasso. A tap writes that
 * row's names and full URL into AppPrefs and then opens ExtraImageDetailActivity, which reads what
 * was just stored.
 */
package com.zallatra.artworkselfie.ExtraImageData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ExtraImageBeen;
import com.zallatra.artworkselfie.GridContainer.StaggeredGridView;
import com.zallatra.artworkselfie.GridContainer.util.DynamicHeightTextView;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;
import java.util.Random;

public class ExtraImageCategoryActivity extends AppCompatActivity {

    ArrayList<ExtraImageBeen> arrayList;
    StaggeredGridView grid_view;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_image_category);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Registers the Facebook test device before any Facebook ad is requested, so the banner
        // built later in BannerAdd is covered.
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        new AddOptimization(this);
        AddOptimization.loadADAudiounce();

        appPrefs = new AppPrefs(this);
        databaseAdapter = new DatabaseAdapter(this);
        arrayList = new ArrayList<>();
        grid_view = findViewById(R.id.grid_view);
        // The category name comes from AppPrefs, so the grid lists only images whose category
        // matches the last value stored there.
        arrayList.addAll(databaseAdapter.getAllExtraImageByCategory(appPrefs.getCategoryName()));
        ExtraImageCategoryActivity.CardPreviewAdapter rcAdapter = new ExtraImageCategoryActivity.CardPreviewAdapter(this, R.id.txt_line1, arrayList);
        // The adapter's ArrayAdapter store starts empty because the super constructor gets no
        // list. getCount depends on these add calls, while getView reads the same items by
        // position from arrayList, so both must hold the same rows in the same order.
        for (ExtraImageBeen data : arrayList) {
            rcAdapter.add(data);
        }
        grid_view.setAdapter(rcAdapter);
        BannerAdd();
    }

    /**
     * Tries a Facebook banner first and swaps in an AdMob smart banner only from its error
     * callback. Any exception here is swallowed, so the screen still works with no ad.
     */
    private void BannerAdd() {
        try {
            final RelativeLayout BannerContainer = findViewById(R.id.adViewContainer);
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fall back to an AdMob banner when the Facebook banner fails
                    try {
                        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ExtraImageCategoryActivity.this);
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // Clearing the container first means a later load never stacks
                                    // a second banner in the container.
                                    BannerContainer.removeAllViews();
                                    BannerContainer.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                            }
                        });
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // This path adds the banner without clearing the container, unlike the AdMob
                    // fallback.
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

    public class CardPreviewAdapter extends ArrayAdapter<ExtraImageBeen> {

        /**
         * Caches one random height ratio per grid position, so a position gets a value only on its
         * first bind and keeps it on later binds.
         */
        private final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();

        private ArrayList<ExtraImageBeen> arrayList;

        /**
         * The list has five entries and every one is black, so every cell gets the same background
         * whatever index is chosen.
         */
        private final ArrayList<Integer> mBackgroundColors;

        private final String TAG = "SampleAdapter";

        private Context context;

        private final Random mRandom;

        private final LayoutInflater mLayoutInflater;

        public AppPrefs objPrefs;

        public CardPreviewAdapter(Context context, int textViewResourceId, ArrayList<ExtraImageBeen> extraImageBeenList) {
            super(context, textViewResourceId);
            mLayoutInflater = LayoutInflater.from(context);
            this.context = context;
            objPrefs = new AppPrefs(context);
            mRandom = new Random();
            this.arrayList = extraImageBeenList;
            mBackgroundColors = new ArrayList<Integer>();
            mBackgroundColors.add(R.color.black);
            mBackgroundColors.add(R.color.black);
            mBackgroundColors.add(R.color.black);
            mBackgroundColors.add(R.color.black);
            mBackgroundColors.add(R.color.black);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ExtraImageCategoryActivity.CardPreviewAdapter.ViewHolder vh;
            // Inflates and finds the child views only for a new row; recycled rows get their
            // holder back from the view tag set below.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_item_sample, parent, false);
                vh = new ExtraImageCategoryActivity.CardPreviewAdapter.ViewHolder();
                vh.txtLineOne = convertView.findViewById(R.id.txt_line1);
                vh.download_icon = convertView.findViewById(R.id.download_icon);
                vh.LL_progressBar = convertView.findViewById(R.id.LL_Progress);
                vh.horizontalProgressBar = convertView.findViewById(R.id.progressBar2);
                convertView.setTag(vh);
            } else {
                vh = (ExtraImageCategoryActivity.CardPreviewAdapter.ViewHolder) convertView.getTag();
            }
            getPositionRatio(position);
            // Wraps the position into the color list's range; with five entries, position 7 gives
            // index 2 and position 3 stays 3.
            int backgroundIndex = position >= mBackgroundColors.size() ? position % mBackgroundColors.size() : position;
            convertView.setBackgroundResource(mBackgroundColors.get(backgroundIndex));
            // Recycled rows may carry an old icon state, so it is set visible on every bind.
            vh.download_icon.setVisibility(View.VISIBLE);
            try {
                // Only spaces in the category are escaped. For a category "Oil Paint" and
                // directory "a.jpg" the URL is ExtraImageURL + "Oil%20Paint/a.jpg". A failure
                // while building the URL is only printed, which leaves the view with whatever it
                // showed before.
                Picasso.with(context).load(CommonUtilities.ExtraImageURL + arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20") + "/" + arrayList.get(position).getDirName().trim()).into(vh.txtLineOne);
            } catch (Exception e) {
                e.printStackTrace();
            }
            vh.txtLineOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtilities.ExtraImageTag = "ExtraImageTag";
                    // The directory and category must be stored before the next line, because the
                    // extra URL is rebuilt from these just-saved AppPrefs values and not from the
                    // row.
                    appPrefs.setPipName(arrayList.get(position).getDirName());
                    appPrefs.setCategoryName(arrayList.get(position).getCategoryName());
                    appPrefs.setIsExtraURL(CommonUtilities.ExtraImageURL + appPrefs.getCategoryName().replaceAll(" ", "%20") + "/" + appPrefs.getPipName());
                    Intent itn = new Intent(ExtraImageCategoryActivity.this, ExtraImageDetailActivity.class);
                    startActivity(itn);
                    // Runs after startActivity so the right-in and left-out slide applies to this
                    // switch.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
            return convertView;
        }

        /**
         * Looks up the cached ratio and treats 0.0 as missing. A new random ratio is drawn and
         * stored only then, so each position keeps its first value.
         */
        private double getPositionRatio(final int position) {
            double ratio = sPositionHeightRatios.get(position, 0.0);
            if (ratio == 0.0) {
                ratio = getRandomHeightRatio();
                sPositionHeightRatios.append(position, ratio);
                Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
            }
            return ratio;
        }

        private double getRandomHeightRatio() {
            // nextDouble is in [0, 1), so the ratio falls in [1.0, 1.5). A draw of 0.6 gives 0.3 +
            // 1.0 = 1.3.
            return (mRandom.nextDouble() / 2.0) + 1.0;
        }

        /**
         * Holds the child views found once per inflated row, so rebinding a recycled row skips
         * findViewById.
         */
        public class ViewHolder {
            public LinearLayout LL_progressBar;
            DynamicHeightTextView txtLineOne;
            public ImageView download_icon;
            ProgressBar horizontalProgressBar;
        }
    }
}
