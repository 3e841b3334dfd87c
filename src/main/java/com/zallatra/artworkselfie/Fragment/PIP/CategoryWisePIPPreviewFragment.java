/*
 * Shows a three-column grid of picture-in-picture items for one category, and lets the user open
 * any item in a detail screen. Although it is named as a fragment, it is an AppCompatActivity:
 * onCreate reads the category name from the "CName" intent extra, loads the matching PipBean rows
 * through DatabaseAdapter and hands them to the inner CreativeAdapter. For each cell, the adapter
 * shows the preview from external storage if it has been saved there, and otherwise fetches it
 * with Picasso. A tap launches PIPDetailFragment with either the local path or the remote URL and
 * a "Lock" or "Unlock" mode. A Facebook banner is requested at the bottom, with an AdMob banner
 * used when Facebook reports an error.
 */
package com.zallatra.artworkselfie.Fragment.PIP;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PipBean;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class CategoryWisePIPPreviewFragment extends AppCompatActivity implements View.OnClickListener{
    /**
     * Reassigned to this instance in every onCreate, so it always refers to the most recently
     * created copy of this screen.
     */
    public static AppCompatActivity activity;
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    /**
     * Public adapter bound to mainPip; it holds the same list object as arrayList below.
     */
    public CreativeAdapter gridAdapter;
    ImageView imgReset;
    /**
     * Filled once in onCreate with every row the database returns for the chosen category; it is
     * the adapter's data source.
     */
    ArrayList<PipBean> arrayList;
    AppPrefs appPrefs;
    TextView txtHeaderName;
    DatabaseAdapter databaseAdapter;
    ImageView imgButtonImage;

    AdView adView;
    RelativeLayout adViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_fragment_category_wise);
        activity = this;
        // The Facebook SDK is initialised and activation logged here, before BannerAdd creates any
        // Facebook ad view.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        new AddOptimization(this);
        AddOptimization.loadADAudiounce();

        mainPip = (RecyclerView)findViewById(R.id.mainPip);
        imgReset = (ImageView)findViewById(R.id.imgReset);
        imgButtonImage = (ImageView)findViewById(R.id.imgButtonImage);
        txtHeaderName = (TextView)findViewById(R.id.txtHeaderName);

        appPrefs = new AppPrefs(this);
        databaseAdapter = new DatabaseAdapter(this);
        // A failure anywhere in this block is only printed, so the screen still goes on to set up
        // the banner and the click listeners below.
        try {

            // The extra both titles the header and filters the query; if it is absent, Java string
            // concatenation makes the header read " null  ".
            final String CName = getIntent().getStringExtra("CName");
            txtHeaderName.setText(" " + CName  + "  ");
            arrayList = new ArrayList<>();
            arrayList.addAll(databaseAdapter.getAllPipByCategory(CName));
            // Three cells per row.
            gridLayoutManager = new GridLayoutManager(this, 3);
            mainPip.setLayoutManager(gridLayoutManager);
            gridAdapter = new CreativeAdapter(this, arrayList);
            mainPip.setAdapter(gridAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
        adViewContainer = (RelativeLayout)findViewById(R.id.RL_BannerAd);
        BannerAdd();
        imgReset.setOnClickListener(this);
        imgButtonImage.setOnClickListener(this);
    }

    /**
     * Requests a Facebook 50dp banner, and adds it to the container only after it loads. On a
     * Facebook error, an AdMob smart banner is built and loaded instead. That banner is placed in
     * the container only from its own onAdLoaded. Exceptions on either path are swallowed, so a
     * failed ad leaves the container as it was.
     */
    private void BannerAdd(){
        try {
            final RelativeLayout BannerContainer = (RelativeLayout) findViewById(R.id.RL_BannerAd);
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        // This local AdMob view is separate from the adView field and from the
                        // Facebook view in the enclosing scope.
                        final AdView adView = new AdView(CategoryWisePIPPreviewFragment.this);
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // Clearing the container first leaves the AdMob banner as its
                                    // only child.
                                    BannerContainer.removeAllViews();
                                    BannerContainer.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }
                        });
                    }catch (Exception e){}
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    // The Facebook path adds without clearing, since nothing else has been placed
                    // in the container on this path.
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
        }catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // imgReset works as a back button through the superclass's onBackPressed.
        switch (id){
            case R.id.imgReset:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Binds PipBean rows to grid cells and routes taps to PIPDetailFragment; activity and mContext
     * must refer to an Activity context.
     */
    public class CreativeAdapter extends RecyclerView.Adapter<CreativeAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<PipBean> arrayList;
        private Activity activity;
        int height, width, h, w;
        Display display;
        public ProgressDialog progressDialog;
        private int FileSize;

        private long totalSize=0;
        boolean currentDownloadingFlag=false;
        boolean rewardFlag=false;

        RewardedVideoAd mRewardedVideoAd;

        public int currentProgress;
        NotificationManager notificationManager;
        Notification notification;
        public boolean AddLoadedFlag=false;

        private InputStream inputstream;
        private OutputStream outputstream;
        private URLConnection urlconnection;
        private URL url;
        private byte dataArray[];
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        int pos;
        String Pipid;

        /**
         * The context is cast to Activity, so any other Context type fails here with a
         * ClassCastException. w and h are 45% and 70% of the display width; on a 1080-pixel-wide
         * display, that gives w=486 and h=756. The integer multiplication runs before the
         * division, so the result is truncated only once.
         */
        public CreativeAdapter(Context context, ArrayList<PipBean> arrayList) {
            this.mContext = context;
            this.arrayList = arrayList;
            this.activity= (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            height = display.getHeight();
            cd = new ConnectionDetector(mContext);
            appPrefs = new AppPrefs(mContext);
            this.width = display.getWidth();
            this.w = (width  * 45 ) /100;
            this.h = (width  * 70 ) /100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.creative_home_sub_adapter_layout1, parent, false);
            // mContext is replaced with the RecyclerView's context, which Picasso uses in
            // onBindViewHolder.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // Holders are reused, so the card and download icon are made visible again on
                // every bind; the icon is hidden below only when a local preview exists.
                holder.card_view.setVisibility(View.VISIBLE);
                holder.download_icon.setVisibility(View.VISIBLE);
                // String.replace matches ".zip" literally, so "forest.zip" is shown as "forest".
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                final String path = Environment.getExternalStorageDirectory().toString();
                // Local folder: SDCardPath + frames + "PIP/" + category without spaces + directory
                // name. For category "Nature Art" and directory "p1.zip", the folder ends in
                // "PIP/NatureArt/p1". replaceAll reads ".zip" as a regular expression, so the dot
                // matches any single character before "zip".
                String themeDir = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    if ((CommonUtilities.isFileFound(themeDir, "s_smallpreview.jpg"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        // Unlike themeDir, this path is prefixed with the external storage root,
                        // giving the absolute file location passed to Uri.fromFile.
                        final File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/s_smallpreview.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // Spaces in the category are encoded as %20 for the remote URL, so "Nature
                        // Art" becomes "Nature%20Art/" followed by the small preview file name.
                        Picasso.with(mContext).load(CommonUtilities.PIPData + arrayList.get(position).getCategoryName().replaceAll(" ","%20")+ "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);
                    }

                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String previewUrl;
                                // Recomputed inside the listener from the position captured at
                                // bind time, so a tap always uses the row that was bound to this
                                // cell.
                                String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                                String categoryName = arrayList.get(position).getCategoryName();
                                arrayList.get(position).getDirName();
                                categoryName.trim().replaceAll(" ", "");
                                previewUrl = CommonUtilities.PIPData + arrayList.get(position).getCategoryName().replaceAll(" ","%20") + "/" + arrayList.get(position).getSmallpreview();
                                // An item counts as saved locally when its folder holds a .webp or
                                // .jpg named after the directory. In that case, the local
                                // s_smallpreview.jpg path is passed with "Unlock", whatever the
                                // item's flag is.
                                if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp")) || CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"))) {

                                    final File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/s_smallpreview.jpg");
                                    String previewPath = file.getPath();
                                    PIPDetailFragment.launch(activity, holder.imageView, previewPath, arrayList.get(position).getID(), "Unlock");
                                } else {
                                    // Not saved locally: flag "1" opens in "Lock" mode, and any
                                    // other value opens in "Unlock" mode; both receive the remote
                                    // preview URL. A null flag throws, and the catch below only
                                    // prints it.
                                    if(arrayList.get(position).getFlag().equalsIgnoreCase("1"))
                                        PIPDetailFragment.launch(activity, holder.imageView, previewUrl, arrayList.get(position).getID(), "Lock");
                                    else
                                        PIPDetailFragment.launch(activity, holder.imageView, previewUrl, arrayList.get(position).getID(), "Unlock");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }


        @Override
        public long getItemId(int position) {
            // Ids are the list positions, so they follow the position rather than the item if the
            // list changes.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so RecyclerView only reuses a holder for the
            // same position it was created for.
            return (position);
        }

        /**
         * Caches the cell's views looked up from creative_home_sub_adapter_layout1.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            FrameLayout LL_Progress;
            protected ImageView download_icon, lock;
            CardView card_view;
            TextView txtTName;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress=(FrameLayout) itemView.findViewById(R.id.LL_Progress);
                lock = (ImageView) itemView.findViewById(R.id.lock);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);

                // A square of 4% of the screen width with 1% margins (top, left and right); for a
                // 1080-pixel width, that is 43 pixels with 10-pixel margins.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 4/100, width * 4/100);
                params.setMargins(width*1/100, width*1/100, width*1/100, 0);
            }
        }
    }
}
