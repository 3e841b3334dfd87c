/*
 * Shows a vertical list of sticker categories read from the local database, with a banner ad in a
 * bottom container and a native ad in the first row. onCreateView stores the activity, this
 * fragment, the recycler and the database adapter in static fields before calling BindData, so
 * BindData can be called again from other code to rebuild the list, but only after a view has been
 * created. Each row checks whether the category's banner.jpg exists under the sticker folder on
 * external storage. If it does, the row shows the local banner and a tap starts a gallery pick
 * through StickerActivity. If not, the row loads the banner from the sticker URL, and a tap clears
 * the temp folder and opens StickersDownloadFragment with the category name as "CID".
 */
package com.zallatra.artworkselfie.ModuleStickers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.StickerCategoryBean;
import com.zallatra.artworkselfie.ModuleFilter.XProFinalImageFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class XProStickerSupplierFragment extends Fragment {

    /**
     * These fields are static so the static BindData can reach them. They hold the objects from
     * the most recently created fragment and stay null until onCreateView has run.
     */
    static Context mContext;
    static RecyclerView background_category_recycler;
    static LinearLayoutManager layoutManager;
    static ArrayList<StickerCategoryBean> categoryBeans;
    static DatabaseAdapter databaseAdapter;
    /**
     * Public and static so other code can reach the adapter that BindData installed. Each BindData
     * call replaces it with a new adapter over a fresh list.
     */
    public static StickerCategoryAdapter stickerCategoryAdapter;
    /** The list, and the panel over it where the final stage shows a category's download. */
    public static View RL_SupplierMainFragment, BackGroundFragment;
    /**
     * BindData uses this instance to build the inner adapter, because an inner class needs an
     * enclosing fragment.
     */
    static XProStickerSupplierFragment fragment;
    /**
     * Used by the row click handlers to store "Sticker" as the category name before the gallery
     * pick.
     */
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sticjer_fragment_sticker_supplier, container, false);
        // Every setup step is inside one try. If any step throws, the error is printed and the
        // root view is still returned, possibly with no list bound.
        try {
            // The Facebook SDK is initialised and the test device registered before AddContainer
            // builds its banner.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            mContext = getActivity();
            // Must be set before BindData, which creates the adapter through this reference.
            fragment = this;
            RL_SupplierMainFragment = rootView.findViewById(R.id.RL_SupplierMainFragment);
            BackGroundFragment = rootView.findViewById(R.id.BackGroundFragment);
            appPrefs = new AppPrefs(getActivity());
            getActivity().setTitle("Sticker Supplier");
            background_category_recycler = (RecyclerView) rootView.findViewById(R.id.background_category_recycler);
            // The Done button in this layout is hidden for this screen.
            LinearLayout LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.GONE);
            // Must exist before BindData, which reads the category rows from it.
            databaseAdapter = new DatabaseAdapter(getActivity());
            AddContainer(rootView);
            BindData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Tries a com.facebook.ads banner first. Only when that banner reports an error does it build
     * a Google Mobile Ads smart banner, which fills the container once it loads. If both fail, the
     * container stays empty.
     */
    private void AddContainer(View view) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);

            final AdView adView = new AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        // Fallback banner, created inside the Facebook error callback so that it
                        // is only requested after the first ad has failed.
                        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID)
                                .build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // Clearing first leaves the fallback banner as the only child
                                    // of the container.
                                    adViewContainer.removeAllViews();
                                    adViewContainer.addView(adView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // A failed fallback is ignored, and the container keeps whatever
                                // it had.
                                super.onAdFailedToLoad(i);
                            }
                        });
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The Facebook banner is added without clearing the container first.
                    adViewContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // The load is asynchronous. The listener above decides what goes into the container
            // when it finishes.
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new layout manager, list and adapter on every call, so calling it again reloads the
     * categories from the database. It relies on the static fields set in onCreateView; if those
     * are still null, the call throws.
     */
    public static void BindData() {
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        background_category_recycler.setLayoutManager(layoutManager);
        background_category_recycler.setItemAnimator(new DefaultItemAnimator());
        categoryBeans = new ArrayList<>();
        // The source is chosen by XProFinalImageFragment.CategoryName. The value "ABC" lists
        // getAllABCCategory. Any other value, including null (since "ABC".equals(null) is false),
        // lists getAllStickerCategory.
        categoryBeans.addAll("ABC".equals(XProFinalImageFragment.CategoryName) ? databaseAdapter.getAllABCCategory() : databaseAdapter.getAllStickerCategory());
        // The qualified new is needed because StickerCategoryAdapter is an inner class, which can
        // only be created through a fragment instance.
        stickerCategoryAdapter = fragment.new StickerCategoryAdapter(categoryBeans, mContext);
        background_category_recycler.setAdapter(stickerCategoryAdapter);
    }

    /**
     * Binds one row per StickerCategoryBean. The tags and labels set during binding are the only
     * state the click handlers read, so what a tap does depends entirely on what the last bind
     * wrote.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {

        /**
         * Public, and the same list object that BindData built, not a copy.
         */
        public ArrayList<StickerCategoryBean> dataSet;
        private Context mContext;
        /**
         * The native ad listener reads this field when the load completes, not a local copy. It is
         * reassigned every time row 0 is bound.
         */
        com.facebook.ads.NativeAd nativeAd;

        public StickerCategoryAdapter(ArrayList<StickerCategoryBean> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }

        @Override
        public StickerCategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_supplier_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            try {

                // The ad shares row 0 with the first category, so no extra row is added for it. An
                // empty list shows no ad at all.
                if (listPosition == 0) {
                    holder.LL_Add.setVisibility(View.VISIBLE);

                    try {

                        // A new native ad is requested each time row 0 is bound, for example when
                        // it scrolls back into view.
                        nativeAd = new com.facebook.ads.NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                        nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // The ad is rendered only when its placement id equals the
                                // configured key. The "" + turns the key into a String for the
                                // comparison.
                                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                                    try {
                                        // Renders the ad into a fixed HEIGHT_300 template. The
                                        // result replaces anything already in the row's ad slot.
                                        View adView = com.facebook.ads.NativeAdView.render(mContext, nativeAd, com.facebook.ads.NativeAdView.Type.HEIGHT_300);
                                        Log.e("Native Ad", "Loaded");
                                        holder.LL_Add.removeAllViews();
                                        holder.LL_Add.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });

                        nativeAd.loadAd();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String CategoryName = dataSet.get(listPosition).getCategoryName();
                    // The tags carry the category name. The click handlers read them back and pass
                    // them on as CID.
                    holder.imageView.setTag("" + dataSet.get(listPosition).getCategoryName());
                    holder.RL_TextMore.setTag("" + dataSet.get(listPosition).getCategoryName());
                    holder.txtThemeName.setText("" + CategoryName);

                    // The icon is made visible first and hidden only for downloaded categories,
                    // which resets holders reused from a downloaded row.
                    holder.download_icon.setVisibility(View.VISIBLE);

                    // The downloaded state comes from the presence of the category's banner.jpg on
                    // external storage. The "free" text set in each branch is the flag the click
                    // handlers test.
                    if (CommonUtilities.isStickersFound(CategoryName, "banner.jpg")) {

                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        holder.txtSimilarThemeMore.setText(" Select ");

                        String path = Environment.getExternalStorageDirectory().toString();
                        // The path is the external storage root, then StickerSDCardPath, then the
                        // category name, then "/banner.jpg". For a category "Funny Cats" it ends
                        // in "Funny Cats/banner.jpg".
                        File file = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/banner.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // A reused holder may still show a downloaded category's labels.
                        holder.free.setText("Free");
                        holder.txtSimilarThemeMore.setText("Download");

                        // Only spaces are encoded. For example, "Funny Cats" loads StickerUrl +
                        // "Stickers/Funny%20Cats/banner.jpg", and other characters are passed
                        // through unchanged.
                        Picasso.with(mContext)
                                .load(CommonUtilities.StickerUrl + "Stickers/" + CategoryName.replaceAll(" ", "%20") + "/banner.jpg")
                                .into(holder.imageView);

                    }

                    // Taps on the banner image and on RL_TextMore run the same logic.
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The branch is chosen by the label on screen, so it must match
                                // the "Free" string set while binding exactly. Any other label,
                                // such as "Done", takes the gallery path.
                                if (holder.free.getText().toString().equals("Free")) {
                                    // CID is the category name stored in the tag during binding.
                                    String CID = v.getTag().toString();
                                    File dir = new File(Environment.getExternalStorageDirectory()
                                            + CommonUtilities.StickerSDCardPath + "temp");
                                    // clear the temp directory
                                    if (dir.isDirectory()) {
                                        // The temp folder's entries are deleted one by one before
                                        // the download screen opens.
                                        String[] children = dir.list();
                                        for (String aChildren : children) {
                                            new File(dir, aChildren).delete();
                                        }
                                    }

                                    // The download screen replaces the content of R.id.Container
                                    // and is added to the back stack, so Back returns to this
                                    // list.
                                    StickersDownloadFragment mainFragment = new StickersDownloadFragment();
                                    FragmentManager fragmentManager = getFragmentManager();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CID", CID);
                                    mainFragment.setArguments(bundle);
                                    fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).addToBackStack(null).commit();
                                } else {
                                    // For a downloaded category, the handler stores "Sticker" in
                                    // preferences and sets StickerActivity's static fields before
                                    // pickFromGallery, which reads them.
                                    appPrefs.setCategoryName("Sticker");
                                    StickerActivity.CropCounter = 4;
                                    StickerActivity.Cat = 6;
                                    StickerActivity.pickFromGallery();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Same handler as the image, registered on the text area so that either view
                    // starts the download or the gallery pick.
                    holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (holder.free.getText().toString().equals("Free")) {
                                    String CID = v.getTag().toString();
                                    File dir = new File(Environment.getExternalStorageDirectory()
                                            + CommonUtilities.StickerSDCardPath + "temp");
                                    // clear the temp directory
                                    if (dir.isDirectory()) {
                                        String[] children = dir.list();
                                        for (String aChildren : children) {
                                            new File(dir, aChildren).delete();
                                        }
                                    }

                                    StickersDownloadFragment mainFragment = new StickersDownloadFragment();
                                    FragmentManager fragmentManager = getFragmentManager();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CID", CID);
                                    mainFragment.setArguments(bundle);
                                    fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).addToBackStack(null).commit();
                                } else {
                                    appPrefs.setCategoryName("Sticker");
                                    StickerActivity.CropCounter = 4;
                                    StickerActivity.Cat = 6;
                                    StickerActivity.pickFromGallery();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // Hiding the slot on every other row keeps a recycled row-0 holder from
                    // showing its ad elsewhere in the list.
                    holder.LL_Add.setVisibility(View.GONE);


                    String CategoryName = dataSet.get(listPosition).getCategoryName();
                    holder.imageView.setTag("" + dataSet.get(listPosition).getCategoryName());
                    holder.RL_TextMore.setTag("" + dataSet.get(listPosition).getCategoryName());
                    holder.txtThemeName.setText("" + CategoryName);

                    holder.download_icon.setVisibility(View.VISIBLE);

                    // Same downloaded check as for row 0.
                    if (CommonUtilities.isStickersFound(CategoryName, "banner.jpg")) {

                        holder.download_icon.setVisibility(View.GONE);
                        holder.free.setText("Done");
                        // Non-first rows label a downloaded category "Downloaded". The click
                        // handlers only compare against "Free", so this label also leads to the
                        // gallery path.
                        holder.txtSimilarThemeMore.setText("Downloaded");

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + CommonUtilities.StickerSDCardPath + CategoryName + "/banner.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // Setting both labels here resets holders that were last bound to a
                        // downloaded category.
                        holder.free.setText("Free");
                        holder.txtSimilarThemeMore.setText("Download");

                        Picasso.with(mContext)
                                .load(CommonUtilities.StickerUrl + "Stickers/" + CategoryName.replaceAll(" ", "%20") + "/banner.jpg")
                                .into(holder.imageView);

                    }

                    // Same handler as the row-0 image handler, so changes to tap behaviour must be
                    // made in all four copies.
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (holder.free.getText().toString().equals("Free")) {
                                    String CID = v.getTag().toString();
                                    File dir = new File(Environment.getExternalStorageDirectory()
                                            + CommonUtilities.StickerSDCardPath + "temp");
                                    // clear the temp directory
                                    if (dir.isDirectory()) {
                                        String[] children = dir.list();
                                        for (String aChildren : children) {
                                            new File(dir, aChildren).delete();
                                        }
                                    }

                                    StickersDownloadFragment mainFragment = new StickersDownloadFragment();
                                    FragmentManager fragmentManager = getFragmentManager();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CID", CID);
                                    mainFragment.setArguments(bundle);
                                    fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).addToBackStack(null).commit();
                                } else {
                                    appPrefs.setCategoryName("Sticker");
                                    StickerActivity.CropCounter = 4;
                                    StickerActivity.Cat = 6;
                                    StickerActivity.pickFromGallery();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Text-area handler for non-first rows, matching the other three handlers.
                    holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (holder.free.getText().toString().equals("Free")) {
                                    String CID = v.getTag().toString();
                                    File dir = new File(Environment.getExternalStorageDirectory()
                                            + CommonUtilities.StickerSDCardPath + "temp");
                                    // clear the temp directory
                                    if (dir.isDirectory()) {
                                        String[] children = dir.list();
                                        for (String aChildren : children) {
                                            new File(dir, aChildren).delete();
                                        }
                                    }

                                    StickersDownloadFragment mainFragment = new StickersDownloadFragment();
                                    FragmentManager fragmentManager = getFragmentManager();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("CID", CID);
                                    mainFragment.setArguments(bundle);
                                    fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).addToBackStack(null).commit();
                                } else {
                                    appPrefs.setCategoryName("Sticker");
                                    StickerActivity.CropCounter = 4;
                                    StickerActivity.Cat = 6;
                                    StickerActivity.pickFromGallery();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // One row per category, with no separate row for the ad.
            return dataSet.size();
        }

        /**
         * Looks up the row's views once from xpro_supplier_list, so binding does not repeat
         * findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView, download_icon;
            TextView txtThemeName, free;
            TextView txtSimilarThemeMore;
            RelativeLayout RL_TextMore, LL_Add;

            public MyViewHolder(View itemView) {
                super(itemView);

                this.imageView = (ImageView) itemView.findViewById(R.id.country_photo);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.txtThemeName = (TextView) itemView.findViewById(R.id.txtThemeName);
                this.RL_TextMore = (RelativeLayout) itemView.findViewById(R.id.RL_TextMore);
                this.LL_Add = (RelativeLayout) itemView.findViewById(R.id.LL_Add);
                this.free = (TextView) itemView.findViewById(R.id.free);
                this.txtSimilarThemeMore = (TextView) itemView.findViewById(R.id.txtSimilarThemeMore);
            }
        }
    }
}
