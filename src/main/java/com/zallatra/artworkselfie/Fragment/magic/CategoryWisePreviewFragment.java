/*
 * Shows, as an activity, a two-column grid of magic effect items for the category named in the
 * "CName" extra, read through DatabaseAdapter.getAllMagicEffectByCategory. onCreate sets the
 * layout, starts the Facebook SDK and app event logging, binds the views, fills the grid through
 * the inner GridAdapter and then requests a banner, trying a Facebook banner first and building an
 * AdMob banner only if that one reports an error. GridAdapter loads each preview from external
 * storage when a .webp copy exists and from a remote Preview folder otherwise. On a tap it passes
 * that path or URL to DetailFragment.launch with a lock mode taken from the item's flag. The
 * imgReset control returns to the previous screen.
 */
package com.zallatra.artworkselfie.Fragment.magic;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class CategoryWisePreviewFragment extends AppCompatActivity implements View.OnClickListener {

    RecyclerView mainPip;
    ImageView imgReset, imgButtonImage;
    public CategoryWisePreviewFragment.GridAdapter gridAdapter;
    GridLayoutManager gridLayoutManager;
    DatabaseAdapter databaseAdapter;
    ArrayList<PhotoFrameBeans1> arrayList;
    AppPrefs appPrefs;
    /**
     * Static, so it holds the last instance that ran onCreate and is shared through the class
     * rather than per screen.
     */
    public static AppCompatActivity activity;
    AdView adView;
    RelativeLayout adViewContainer;
    TextView txtHeaderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which return null without
        // it.
        setContentView(R.layout.magic_fragment_category_wise);

        activity = this;

        //FB
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The SDK is initialized with the application context before activateApp logs the
        // activation for this activity.
        AppEventsLogger.activateApp(this);
        // Registers the configured test device with the Facebook ad settings before BannerAdd
        // requests any banner.
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        new AddOptimization(this);
        AddOptimization.loadADAudiounce();

        mainPip = (RecyclerView) findViewById(R.id.mainPip);
        imgReset = (ImageView) findViewById(R.id.imgReset);
        imgButtonImage = (ImageView) findViewById(R.id.imgButtonImage);
        txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        appPrefs = new AppPrefs(this);
        databaseAdapter = new DatabaseAdapter(this);

        // If loading or adapter setup throws, the exception is printed and the grid stays empty,
        // but the banner and click listeners below are still set up.
        try {
            String cName = getIntent().getStringExtra("CName");
            // A missing extra gives null, which the concatenation shows as " null  "; the padding
            // spaces are part of the header text.
            txtHeaderName.setText(" " + cName + "  ");
            arrayList = new ArrayList<PhotoFrameBeans1>();
            // The results are copied into a new list, so the adapter works on this activity's own
            // list.
            arrayList.addAll(databaseAdapter.getAllMagicEffectByCategory(cName));
            // Two columns per row.
            gridLayoutManager = new GridLayoutManager(this, 2);
            mainPip.setLayoutManager(gridLayoutManager);
            gridAdapter = new CategoryWisePreviewFragment.GridAdapter(this, arrayList);
            mainPip.setAdapter(gridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adViewContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);
        BannerAdd();
        imgReset.setOnClickListener(this);
        imgButtonImage.setOnClickListener(this);
    }

    private void BannerAdd() {
        // Facebook banner first, AdMob banner as fallback on error
        try {
            final RelativeLayout BannerContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);
            // The banner uses the BG_BANNER_ON_HOME placement at 50 dp height; BannerContainer is
            // final so the listeners below can reach it.
            final com.facebook.ads.AdView fb_adView = new com.facebook.ads.AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            fb_adView.setAdListener(new AdListener() {
                @Override public void onError(Ad ad, AdError adError) {
                    try {
                        // On a Facebook error, an AdMob SMART_BANNER is built with the
                        // AM_BANNER_ON_HOME unit and a request marked for the configured test
                        // device.
                        final AdView adView = new AdView(CategoryWisePreviewFragment.this);
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);

                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // The container is cleared before the AdMob view is added, so
                                    // it holds only that one banner.
                                    BannerContainer.removeAllViews();
                                    BannerContainer.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // A failed AdMob load changes nothing, so the container stays
                                // empty when the Facebook banner has also failed.
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } catch (Exception e) {

                    }
                }

                @Override public void onAdLoaded(Ad ad) {
                    // The Facebook view joins the container only once it has an ad to show.
                    BannerContainer.addView(fb_adView);
                }

                @Override public void onAdClicked(Ad ad) {
                }

                @Override public void onLoggingImpression(Ad ad) {
                }
            });
            fb_adView.loadAd();

        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only imgReset has a case; clicks on imgButtonImage reach this method, match nothing and
        // do nothing.
        switch (v.getId()) {
            case R.id.imgReset:
                // super.onBackPressed closes this screen as the system back key would.
                super.onBackPressed();
                break;
        }
    }

    /**
     * An inner, non-static class, so it is created through an instance of this activity; its own
     * activity field, not the static one, is the context passed at construction.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<PhotoFrameBeans1> arrayList;
        private Activity activity;
        Display display;
        int height;
        int width;
        int w;

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            protected ImageView lock = (ImageView) itemView.findViewById(R.id.lock);
            CardView card_view = (CardView) itemView.findViewById(R.id.card_view);
            TextView txtTName = (TextView) itemView.findViewById(R.id.txtTName);


            /**
             * Field initializers above run after super(viewLayout), so itemView is set when they
             * look up the views.
             */
            public ViewHolder(View viewLayout) {
                super(viewLayout);
                // The icons get a square of 4 percent of the display width with 1 percent margins
                // on left, top and right, e.g. 43 px with 10 px margins on a 1080 px screen; one
                // LayoutParams object is shared by both icons.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);
                layoutParams.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
                lock.setLayoutParams(layoutParams);
                download_icon.setLayoutParams(layoutParams);
            }
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.magic_top_collection_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new GridAdapter.ViewHolder(rowView);
        }

        public GridAdapter(Context mContext, ArrayList<PhotoFrameBeans1> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;

            // The cast requires an Activity context; width is set here before any holder exists,
            // which the holder sizing relies on.
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // 28 percent of the width, e.g. 302 px on a 1080 px screen.
            w = width * 28 / 100;
        }


        @Override
        public void onBindViewHolder(final GridAdapter.ViewHolder holder, final int position) {
            try {
                holder.card_view.setVisibility(View.VISIBLE);
                String path = Environment.getExternalStorageDirectory().toString();
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                // The local folder is SDCardPath + frames + the category with spaces removed + the
                // directory name without ".zip", with no "PIP/" segment; the preview inside is the
                // directory name with ".zip" turned into ".webp", e.g. "Rain.zip" in "Dark Sky"
                // gives DarkSky/Rain/Rain.webp.
                String smallStr = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

                try {
                    if (CommonUtilities.isFileFound(smallStr, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // The remote preview is a fixed base plus CommonUtilities.Preview, the
                        // category with spaces turned into %20, and the directory name with ".zip"
                        // turned into ".jpg", e.g. "Rain.jpg".
                        Picasso.with(mContext).load("http://appsdata.example/admin/AppsData/MagicEffects/" + CommonUtilities.Preview + arrayList.get(position).getCategoryName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);
                    }
                    holder.imageView.setTag("" + position);

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String categoryNm = arrayList.get(position).getCategoryName();
                                String ThemeNm = arrayList.get(position).getDirName();
                                // Here the category is trimmed before spaces become %20, so the
                                // later replace finds no spaces; this URL matches the one from
                                // binding except for a category with leading or trailing spaces.
                                categoryNm = categoryNm.trim().replaceAll(" ", "%20");
                                String url = "http://appsdata.example/admin/AppsData/MagicEffects/" + CommonUtilities.Preview + categoryNm.replace(" ", "%20").trim() + "/" + ThemeNm.replace(".zip", ".jpg");
                                String smallStr = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

                                // The disk is checked again at tap time, so a .webp saved after
                                // binding opens from the local path.
                                if (CommonUtilities.isFileFound(smallStr, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {
                                    String path = Environment.getExternalStorageDirectory().toString();
                                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + ThemeNm.replace(".zip", "") + "/" + ThemeNm.replace(".zip", ".webp"));

                                    String Paths = file.getPath();
                                    // The chosen local path is written to the log at error level
                                    // under the tag "Path".
                                    Log.e("Path", Paths);
                                    // Both branches use the same rule: a flag of "1" in any letter
                                    // case launches as "Lock" and any other value as "Unlock"; a
                                    // null flag throws, the exception is printed, and nothing
                                    // opens.
                                    if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                        DetailFragment.launch(activity, holder.imageView, Paths, arrayList.get(position).getID(), "Lock");
                                    } else {
                                        DetailFragment.launch(activity, holder.imageView, Paths, arrayList.get(position).getID(), "Unlock");
                                    }
                                } else {
                                    if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                        DetailFragment.launch(activity, holder.imageView, url, arrayList.get(position).getID(), "Lock");
                                    } else {
                                        DetailFragment.launch(activity, holder.imageView, url, arrayList.get(position).getID(), "Unlock");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is reused only for the same
            // position.
            return position;
        }
    }
}
