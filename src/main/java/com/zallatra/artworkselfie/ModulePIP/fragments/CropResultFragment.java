/*
 * Places the photo held in CommonUtilities.Orizanal inside a picture-in-picture theme. A frame
 * image, a mask and an optional background are read from a theme folder on external storage and
 * stacked in a square area. From a bottom menu the user can switch themes, blur or rotate the
 * background, or swap in backgrounds and colors. Counter records which submenu is open, so the
 * header button either closes it or, at zero, copies the composed layout into
 * CommonUtilities.FinalBitmap and opens the filter screen. Themes missing from storage are queued
 * in stack and downloaded one at a time through DownloadManager, and a receiver unzips each one
 * and starts the next. Views and state are static so the static helpers can reach them, so
 * onCreateView must run before any of them.
 */
package com.zallatra.artworkselfie.ModulePIP.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.BackgroundBean;
import com.zallatra.artworkselfie.Bean.PipBean;
import com.zallatra.artworkselfie.MaskableFrameLayout.MaskableFrameLayout;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.ModulePIP.activities.PipFrameActivity;
import com.zallatra.artworkselfie.ModulePIP.adapter.BackgroundAdapter;
import com.zallatra.artworkselfie.NewCollage.adapter.ColorAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.multiTouchLib.MultiTouchListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CropResultFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static RecyclerView Theme_recycler_view;
    /**
     * Which panel the header button closes next: 0 means none is open, 1 the theme list, 2 the
     * blur panel, 3 to 6 the background list for one of four categories, and 7 the color list.
     */
    public static int Counter = 0;
    /**
     * Set to 1 when the download panel flies in and back to 0 when imgClose dismisses it.
     */
    public static int DialogAddCounter = 0;
    static RelativeLayout adViewContainer;
    public static boolean imageBackFlag = true;
    public static LinearLayout LL_MainMenu, LL_Backgrounds;
    public static View MainMenu;
    public static LinearLayout fragment_Blur;
    public static ImageView imgBlurView, mainImageView, ic_clear, imgPngFrame;
    public static RecyclerView color_recycler;
    public static int ColorCode;
    static RelativeLayout FL_ImageFinal;
    private static MaskableFrameLayout imgMaskableFrameLayout;
    private static Animation animation;
    private static TextView txtProgressValue;
    private static ProgressDialog progress;
    private static Context mContext;
    public static ImageView imgButtonImage;
    LinearLayout LL_Themes, LL_texture, LL_Back, LL_patterns, LL_Color, LL_Gradient, LL_Blur, LL_Rotate, LL_Done, LL_MainAddArea;
    SeekBar blur_SeakBar;
    GridAdapter gridAdapter;
    ArrayList<BackgroundBean> backaArrayList;
    RecyclerView background_recycler;
    LinearLayout MenuContainer, defaultback, blur;
    /**
     * Taken from the default display in onCreateView. DisplayWidth is used for both sides of the
     * square image area and of the scaled default background.
     */
    private static int DisplayWidth, DisplayHeight;
    AdView adView;
    private static InterstitialAd interstitialAd;
    LinearLayoutManager linearLayoutManager;
    private RecyclerView.LayoutManager layoutManager;
    ImageView fl_adplaceholder1, imgClose, imageview;
    TextView AppName, txtMessage, txtClose, AddAppName;
    /**
     * Theme entries for the category stored in prefs; the same list instance backs GridAdapter, so
     * positions in stack index into it.
     */
    private static ArrayList<PipBean> arrayList;
    private static AppPrefs appPrefs;
    /**
     * Several methods declare a local path with the same value, which hides this field inside
     * them.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    DownloadManager downloadManager;
    DownloadManager.Request request;
    RelativeLayout progress_dialog;
    /**
     * Id returned by the latest enqueue; the receiver queries only this id, so it follows one
     * download at a time.
     */
    long downloadvalue;
    /**
     * Written by Download for the current item and read by the receiver to find the finished zip
     * and the folder to extract it into.
     */
    String categoryName, pipname;
    /**
     * Adapter positions waiting to download, in tap order; index 0 is the one downloading now, and
     * rows listed here show a progress overlay.
     */
    ArrayList<Integer> stack;
    DatabaseAdapter databaseAdapter;
    ProgressBar progressBar2;

    /**
     * Setup order matters: mContext, appPrefs and arrayList are filled before the views are bound,
     * FindControl finds MenuContainer before InflateLayout adds into it, and showProgress runs
     * before Square_doMasking, which dismisses that dialog when it finishes. Any exception inside
     * the try is printed and the partly set up view is still returned, with the banner attached
     * after it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_crop_result, container, false);

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        appPrefs = new AppPrefs(getActivity());
        mContext = getActivity();
        AddOptimization.loadADAudiounce();

        arrayList = new ArrayList<>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        // The pip id stored in prefs is the category key both for this query and for the theme
        // folder path.
        arrayList.addAll(databaseAdapter.getAllPipByCategory(appPrefs.getPipId()));
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            FindControl(rootView);
            BindThemeData();
            InflateLayout();

            // Square_doMasking calls dismissProgress at its end, which closes this dialog one
            // second later.
            showProgress();
            Square_doMasking(appPrefs.getPipName());
            mainImageView.setOnTouchListener(new MultiTouchListener());

            // The download queue starts empty each time the view is created.
            stack = new ArrayList<Integer>();
            progress_dialog = rootView.findViewById(R.id.progress_dialog);
            LL_MainAddArea = rootView.findViewById(R.id.LL_MainAddArea);
            imgClose = rootView.findViewById(R.id.imgClose);
            fl_adplaceholder1 = rootView.findViewById(R.id.fl_adplaceholder1);
            imageview = rootView.findViewById(R.id.imageview);
            progressBar2 = rootView.findViewById(R.id.progressBar2);
            txtMessage = rootView.findViewById(R.id.txtMessage);
            txtClose = rootView.findViewById(R.id.txtClose);
            AppName = rootView.findViewById(R.id.AppName);
            AddAppName = rootView.findViewById(R.id.AddAppName);

            // progress_dialog has no case in onClick, so its clicks do nothing; registering the
            // listener makes the panel clickable, which keeps taps from reaching the views beneath
            // it.
            imgClose.setOnClickListener(this);
            progress_dialog.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        BannerAdd(rootView);
        return rootView;
    }

    /**
     * Loads one native ad and, once it arrives, renders it at the 300-height template as the only
     * child of LL_MainAddArea in the download panel. Load errors are ignored and leave the area as
     * it was.
     */
    public void NativeAddView() {

        final NativeAd nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only an ad whose placement id matches BG_Native_KEY is shown.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    LL_MainAddArea.removeAllViews();
                    LL_MainAddArea.addView(adView);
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
    }


    // Banner add
    private void BannerAdd(View rootView) {
        // Tries the com.facebook.ads banner first. Only if that reports an error is a Google
        // Mobile Ads SMART_BANNER built, and it is added to the container only after it loads. Any
        // exception while building either banner is printed or dropped, and the screen works
        // without an ad.
        try {
            final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        // This local AdView hides the adView field; the listener below adds this
                        // instance.
                        AdView adView = new AdView(getActivity());
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(CommonUtilities.TestDeviceID)
                                .build();
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // The container is cleared first so the fallback banner is its
                                    // only child.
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
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The banner is added without clearing the container; the fallback branch is
                    // not reached once this one has loaded.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the image area views and the header button. It must run before BindThemeData,
     * InflateLayout and Square_doMasking, which all use these static references.
     */
    public void FindControl(View view) {
        Theme_recycler_view = view.findViewById(R.id.Theme_recycler_view);

        MenuContainer = view.findViewById(R.id.MenuContainer);
        imgButtonImage = view.findViewById(R.id.imgButtonImage);
        imgButtonImage.setImageResource(R.drawable.ic_next);
        TextView txtHeaderName = view.findViewById(R.id.txtHeaderName);

        imgMaskableFrameLayout = view.findViewById(R.id.imgMaskableFrameLayout);
        mainImageView = view.findViewById(R.id.imgCroppdImage);
        imgPngFrame = view.findViewById(R.id.imgPngFrame);
        imgBlurView = view.findViewById(R.id.imgBlurView);

        FL_ImageFinal = view.findViewById(R.id.FL_ImageFinal);
        // The drawing cache is switched on here because the header button later copies it with
        // getDrawingCache to produce the final bitmap.
        FL_ImageFinal.setDrawingCacheEnabled(true);
        FL_ImageFinal.buildDrawingCache();

        imgButtonImage.setOnClickListener(this);
    }

    /**
     * Shows arrayList as a horizontal theme strip; arrayList must already be filled, since the
     * adapter keeps the same list.
     */
    public void BindThemeData() {

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }

    /**
     * Blurs CommonUtilities.Orizanal, not BlurBitmap, passing 1f and the current BlurProgress to
     * fastblur, and shows the result as the background.
     */
    private static void blurImage() {
        imgBlurView.setDrawingCacheEnabled(true);
        imgBlurView.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.Orizanal, 1f, CommonUtilities.BlurProgress));
    }

    /**
     * Applies the named theme from the folder under the prefs pip id. The image area is sized as a
     * DisplayWidth square. The background comes from the first of bg.jpg, bg.png, pbg.jpg and
     * pbg.png found: it is shown at full size, and a 10 percent copy is kept in BlurBitmap for the
     * seek bar. Without any of them, the 10 percent copy is made from Orizanal and shown blurred.
     * The frame and mask are then loaded, the photo set, and the progress dialog closed.
     * Exceptions are printed and the rest of the steps are skipped.
     */
    public static void Square_doMasking(String PipName) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            String path = Environment.getExternalStorageDirectory().toString();

            // Width and height are both DisplayWidth, so a 1080-wide screen gives a 1080 by 1080
            // area.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth);
            FL_ImageFinal.setLayoutParams(layoutParams);
            // Spaces are stripped from the pip id so the folder name matches the one Download
            // writes to. isFileFound is given this path relative to external storage, while the
            // File objects below put the storage root in front.
            String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + appPrefs.getPipId().replaceAll(" ", "") + "/" + PipName;
            if (CommonUtilities.isFileFound(path1, "bg.jpg") || CommonUtilities.isFileFound(path1, "bg.png") || CommonUtilities.isFileFound(path1, "pbg.jpg") || CommonUtilities.isFileFound(path1, "pbg.png")) {
                try {
                    Log.e("Pipbg", "" + path1);
                    if (CommonUtilities.isFileFound(path1, "bg.jpg")) {
                        File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + appPrefs.getPipId().replaceAll(" ", "") + "/" + PipName + "/" + "bg.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file2);
                        CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        imgBlurView.setImageBitmap(CommonUtilities.BlurBitmap);
                        // The copy is one tenth of each side by integer division, so 1200 by 800
                        // becomes 120 by 80. A side under 10 pixels gives 0, which
                        // Bitmap.createBitmap rejects, and the catch below handles it.
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100);
                    } else if (CommonUtilities.isFileFound(path1, "bg.png")) {
                        File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + appPrefs.getPipId().replaceAll(" ", "") + "/" + PipName + "/" + "bg.png");
                        Log.e("filebg", "" + file2);
                        Uri bmpUriFrame = Uri.fromFile(file2);
                        CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        imgBlurView.setImageBitmap(CommonUtilities.BlurBitmap);
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100);
                    } else if (CommonUtilities.isFileFound(path1, "pbg.jpg")) {
                        File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + appPrefs.getPipId().replaceAll(" ", "") + "/" + PipName + "/" + "pbg.jpg");
                        Log.e("filebg", "" + file2);
                        Uri bmpUriFrame = Uri.fromFile(file2);
                        CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        imgBlurView.setImageBitmap(CommonUtilities.BlurBitmap);
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100);
                    } else if (CommonUtilities.isFileFound(path1, "pbg.png")) {
                        File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + appPrefs.getPipId().replaceAll(" ", "") + "/" + PipName + "/" + "pbg.png");
                        Log.e("filebg", "" + file2);
                        Uri bmpUriFrame = Uri.fromFile(file2);
                        CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        imgBlurView.setImageBitmap(CommonUtilities.BlurBitmap);
                        CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without a theme background, the blur source is a one-tenth copy of the user's
                // photo.
                CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.Orizanal, (CommonUtilities.Orizanal.getWidth() * 10) / 100, (CommonUtilities.Orizanal.getHeight() * 10) / 100);
                blurImage();
            }
            // decodeFile returns null when s_frame.png is missing or unreadable, and
            // setImageBitmap(null) then leaves the frame view empty.
            Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + appPrefs.getPipId().replaceAll(" ", "") + "/" + PipName + "/s_frame.png", options);
            imgPngFrame.setImageBitmap(bmpFrameImage);
            imgPngFrame.setVisibility(View.VISIBLE);

            Bitmap bmpMask = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + appPrefs.getPipId().replaceAll(" ", "") + "/" + PipName + "/s_mask.png", options);
            Drawable drawable = new BitmapDrawable(mContext.getResources(), bmpMask);
            // The mask bitmap becomes a drawable so MaskableFrameLayout can clip the photo to the
            // theme's shape.
            imgMaskableFrameLayout.setMask(drawable);

            mainImageView.setImageBitmap(CommonUtilities.Orizanal);
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the bottom menu into MenuContainer and binds its items, the blur panel, the
     * background list and the color list. It needs mContext and MenuContainer, so FindControl must
     * run first.
     */
    public void InflateLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MainMenu = inflater.inflate(R.layout.xpro_main_menu, MenuContainer, false);
        MenuContainer.addView(MainMenu);

        LL_Themes = MainMenu.findViewById(R.id.LL_Themes);
        LL_Blur = MainMenu.findViewById(R.id.LL_Blur);
        LL_Rotate = MainMenu.findViewById(R.id.LL_Rotate);
        LL_Back = MainMenu.findViewById(R.id.LL_Back);
        LL_patterns = MainMenu.findViewById(R.id.LL_patterns);
        LL_texture = MainMenu.findViewById(R.id.LL_texture);
        LL_Color = MainMenu.findViewById(R.id.LL_Color);
        LL_Gradient = MainMenu.findViewById(R.id.LL_Gradient);

        fragment_Blur = MainMenu.findViewById(R.id.fragment_Blur);
        LL_MainMenu = MainMenu.findViewById(R.id.LL_MainMenu);
        LL_Backgrounds = MainMenu.findViewById(R.id.LL_Backgrounds);
        defaultback = MainMenu.findViewById(R.id.defaultback);
        blur = MainMenu.findViewById(R.id.blur);

        ic_clear = MainMenu.findViewById(R.id.ic_clear);

        blur_SeakBar = MainMenu.findViewById(R.id.sat_value);
        // The seek bar starts at the saved BlurProgress. Its listener is attached only at the end
        // of this method, so this setProgress does not trigger onProgressChanged.
        blur_SeakBar.setProgress(CommonUtilities.BlurProgress);
        txtProgressValue = MainMenu.findViewById(R.id.txtProgressValue);

        background_recycler = MainMenu.findViewById(R.id.background_recycler);

        color_recycler = MainMenu.findViewById(R.id.color_recycler);
        BindColor();

        LL_Themes.setOnClickListener(this);
        LL_Blur.setOnClickListener(this);
        LL_Rotate.setOnClickListener(this);

        ic_clear.setOnClickListener(this);

        LL_Back.setOnClickListener(this);
        LL_patterns.setOnClickListener(this);
        LL_texture.setOnClickListener(this);
        LL_Color.setOnClickListener(this);
        LL_Gradient.setOnClickListener(this);
        defaultback.setOnClickListener(this);

        blur.setOnClickListener(this);
        blur_SeakBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Rebuilds the background list for one database category, with a new list and a new adapter on
     * every call, so switching categories replaces the rows.
     */
    public void BindBackground(String CategoryName) {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        background_recycler.setLayoutManager(layoutManager);
        background_recycler.setItemAnimator(new DefaultItemAnimator());

        backaArrayList = new ArrayList<>();
        backaArrayList.addAll(databaseAdapter.getAllBackgrounds(CategoryName));
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(backaArrayList, getActivity());
        background_recycler.setAdapter(backgroundAdapter);
    }

    /**
     * Reads the BackColor integer array and passes each color to ColorAdapter as its decimal
     * string, for example -1 for opaque white. The local arrayList hides the static theme list of
     * the same name.
     */
    public void BindColor() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        color_recycler.setLayoutManager(layoutManager);
        color_recycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList<String> arrayList = new ArrayList<>();
        int[] ary = getResources().getIntArray(R.array.BackColor);

        for (int anAry : ary) {
            arrayList.add(String.valueOf(anAry));
        }

        ColorAdapter colorAdapter = new ColorAdapter(arrayList, getActivity());
        color_recycler.setAdapter(colorAdapter);
    }

    /**
     * Draws the source onto a new ARGB_8888 bitmap of the requested size through a scale matrix
     * anchored at the top-left corner, with bitmap filtering. Example: 1000 by 500 to 100 by 50
     * gives scaleX and scaleY of 0.1. Each axis is scaled on its own, so a target that does not
     * share the source's aspect ratio stretches the image. The source bitmap is only read.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = newWidth / (float) bitmapToScale.getWidth();
        float scaleY = newHeight / (float) bitmapToScale.getHeight();
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmapToScale, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Handles the header button, the download panel close button and every bottom menu item.
     * Opening a submenu sets Counter and switches the header icon to a tick, and the next header
     * tap uses Counter to reverse that switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgButtonImage:
                // A nonzero Counter means a submenu is open. The header tap closes it, restores
                // the next icon and resets Counter, so the export below needs one more tap. Values
                // 3 to 6 all close the shared background list.
                if (Counter != 0) {
                    imgButtonImage.setImageResource(R.drawable.ic_next);
                    if (Counter == 1) {
                        // The theme list replaced the whole MainMenu, so MainMenu comes back here,
                        // while every other submenu returns to LL_MainMenu.
                        flyOut(Theme_recycler_view, MainMenu);
                        Counter = 0;
                    } else if (Counter == 2) {
                        flyOut(fragment_Blur, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 3) {
                        flyOut(LL_Backgrounds, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 4) {
                        flyOut(LL_Backgrounds, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 5) {
                        flyOut(LL_Backgrounds, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 6) {
                        flyOut(LL_Backgrounds, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 7) {
                        flyOut(color_recycler, LL_MainMenu);
                        Counter = 0;
                    }

                } else {
                    // With no submenu open, the composed square is copied from its drawing cache
                    // into FinalBitmap for the filter screen, and this activity finishes. If the
                    // cache is null, createBitmap throws, the catch prints it, and the screen
                    // stays open.
                    try {
                        CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                        Intent localIntent = new Intent(getActivity(), PhotoFilterActivity.class);
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.imgClose:
                DialogAddCounter = 0;
                // Closes the download panel opened by a theme tap.
                CommonUtilities.flyOutQualityDialog(progress_dialog, getActivity());
                break;

            case R.id.blur:
                // BlurBitmap is rebuilt as a one-tenth copy of CommonUtilities.bitmap for later
                // seek bar moves, while blurImage itself redraws from Orizanal.
                CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * 10) / 100, (CommonUtilities.bitmap.getHeight() * 10) / 100);
                blurImage();
                break;

            case R.id.LL_Color:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, color_recycler);
                Counter = 7;
                break;

            case R.id.LL_Themes:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(MainMenu, Theme_recycler_view);
                Counter = 1;
                break;

            // Resets the blur to 10. With the seek bar listener attached, a change to 10 triggers
            // onProgressChanged, which blurs BlurBitmap with radius 10 / 2 = 5; the label is then
            // set to "10%".
            case R.id.LL_Blur:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                CommonUtilities.BlurProgress = 10;
                blur_SeakBar.setProgress(10);
                txtProgressValue.setText("10%");
                flyOut(LL_MainMenu, fragment_Blur);
                Counter = 2;
                break;

            case R.id.LL_Rotate:
                // Each tap turns the bitmap currently shown as the background 90 degrees clockwise
                // into a new bitmap, so four taps return it to its first orientation.
                Bitmap bitmap = ((BitmapDrawable) imgBlurView.getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                matrix.setRotate(+90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                imgBlurView.setImageBitmap(rotatedBitmap);
                break;

            case R.id.LL_Back:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // Loads the "Backgrounds" category; the three cases below differ only in the
                // category string and their Counter value.
                BindBackground("Backgrounds");
                flyOut(LL_MainMenu, LL_Backgrounds);
                Counter = 3;
                break;

            case R.id.LL_patterns:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Textures");
                flyOut(LL_MainMenu, LL_Backgrounds);
                Counter = 4;
                break;

            case R.id.LL_texture:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Patterns");
                flyOut(LL_MainMenu, LL_Backgrounds);
                Counter = 5;
                break;

            case R.id.LL_Gradient:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Gradiants");
                flyOut(LL_MainMenu, LL_Backgrounds);
                Counter = 6;
                break;

            // Resets the blur to 10, then blurImage replaces whatever onProgressChanged drew with
            // Orizanal blurred at BlurProgress 10.
            case R.id.ic_clear:
                CommonUtilities.BlurProgress = 10;
                blur_SeakBar.setProgress(10);
                txtProgressValue.setText("10%");
                blurImage();
                break;

            // Restores the theme's own background. After the dialog is shown, the work runs one
            // second later through a Handler on the main thread. Only bg.jpg and bg.png are looked
            // for here; the display copy is scaled to a DisplayWidth square and BlurBitmap becomes
            // a one-tenth copy. Without either file, the photo is blurred as in Square_doMasking.
            case R.id.defaultback:
                showProgress();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String themeDir = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + appPrefs.getPipId().replaceAll(" ", "") + "/" + appPrefs.getPipName();
                        try {
                            if (CommonUtilities.isFileFound(themeDir, "bg.jpg")) {
                                String path = Environment.getExternalStorageDirectory().toString();
                                File file = new File(path + themeDir + "/" + "bg.jpg");
                                Uri bmpUriFrame = Uri.fromFile(file);
                                CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                                imgBlurView.setImageBitmap(scaleBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayWidth));
                                CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100);
                            } else if (CommonUtilities.isFileFound(themeDir, "bg.png")) {
                                String path = Environment.getExternalStorageDirectory().toString();
                                File file = new File(path + themeDir + "/" + "bg.png");
                                Uri bmpUriFrame = Uri.fromFile(file);
                                CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                                imgBlurView.setImageBitmap(scaleBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayWidth));
                                CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100);
                            } else {
                                CommonUtilities.BlurBitmap = scaleBitmap(CommonUtilities.Orizanal, (CommonUtilities.Orizanal.getWidth() * 10) / 100, (CommonUtilities.Orizanal.getHeight() * 10) / 100);
                                blurImage();
                            }
                            dismissProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Creates and shows a new modal dialog on every call, and progress then points to the newest
     * one. Back presses and outside touches do not close it, so only dismissProgress does.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Closes the current dialog one second after the call, and only if it is showing. Exceptions
     * are swallowed, including the one thrown when showProgress has never run and progress is
     * still null.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps the seek bar position to a blur of BlurBitmap. Above 10, the radius is progress / 10
     * and is also saved in BlurProgress, so 55 gives 5. From 2 to 10 it is progress / 2 without
     * saving, so 7 gives 3. At 0 or 1 the unblurred BlurBitmap is shown. Positions 11 to 19
     * therefore give radius 1, less than the 5 given at 10.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        txtProgressValue.setText(progress + " %");

        try {
            if (progress > 10) {
                CommonUtilities.BlurProgress = progress / 10;
                imgBlurView.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, CommonUtilities.BlurProgress));
            } else if (progress <= 10 && progress >= 2) {
                imgBlurView.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, progress / 2));
            } else {
                if (progress <= 1) {
                    imgBlurView.setImageBitmap(CommonUtilities.BlurBitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Plays the exit animation on view; when it ends, view is hidden and viewFlyIn is made visible
     * and animated in. The static animation field is shared with flyIn, which replaces it at that
     * point.
     */
    public static void flyOut(final View view, final View viewFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The listener is removed before flyIn reuses the shared animation field.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays the entry animation on view and clears it when it ends; the caller is the one that
     * makes view visible.
     */
    private static void flyIn(final View view) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }


    /**
     * Theme strip adapter. A theme counts as downloaded when its folder holds s_frame.png and
     * s_mask.png; then its preview is read from storage, and a tap applies it. Otherwise its
     * preview comes from the server, and a tap adds it to the download queue. The queue state
     * lives in the outer fields stack, downloadvalue, categoryName and pipname.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<PipBean> arrayList;
        RewardedVideoAd mRewardedVideoAd;
        int pos;
        boolean rewardFlag = false;
        public boolean AddLoadedFlag = false;
        boolean currentDownloadingFlag = false;
        private Activity activity;
        public ProgressDialog progressDialog;
        Display display;
        int height, width, w;

        /**
         * mContext must be an Activity, since it is cast to get the window manager; another
         * Context type throws ClassCastException here.
         */
        public GridAdapter(Context mContext, ArrayList<PipBean> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;
            this.activity = (Activity) mContext;
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_buttom_sub_adapter_layout, parent, false);
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        /**
         * Shows the row's preview and progress overlay and sets its tap handler; failures are
         * printed and leave the row partly bound.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                CommonUtilities.Vidcounter++;
                holder.download_icon.setVisibility(View.VISIBLE);
                String pipname = arrayList.get(position).getDirName();
                pipname.trim().replaceAll(".zip", "");
                // The theme folder is the category name without spaces plus the directory name
                // with ".zip" removed, the same folder the receiver extracts into.
                String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + (arrayList.get(position).getCategoryName().replace(" ", "")) + "/" + (arrayList.get(position).getDirName().replaceAll(".zip", ""));
                holder.download_icon.setVisibility(View.VISIBLE);
                if (CommonUtilities.isFileFound(path1, "s_frame.png") && CommonUtilities.isFileFound(path1, "s_mask.png")) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + (arrayList.get(position).getCategoryName().replace(" ", "")) + "/" + (arrayList.get(position).getDirName().replaceAll(".zip", "")) + "/s_smallpreview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Server previews are loaded by URL, with spaces in the category encoded as
                    // %20.
                    Picasso.with(mContext).load(CommonUtilities.PIPData + arrayList.get(position).getCategoryName().replaceAll(" ", "%20") + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);
                }

                // The overlay follows queue membership by position, so after notifyDataSetChanged
                // a finished theme's row loses it.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }
                // The position is stored as a string tag and parsed back in the click handler.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim().replaceAll(".zip", "");
                            String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + (arrayList.get(position).getCategoryName().replace(" ", "")) + "/" + (arrayList.get(position).getDirName().replaceAll(".zip", ""));
                            // Already downloaded: the theme name is saved in prefs and applied one
                            // second later, and Square_doMasking closes the progress dialog this
                            // opened.
                            if (CommonUtilities.isFileFound(path1, "s_frame.png") && CommonUtilities.isFileFound(path1, "s_mask.png")) {
                                showProgress();
                                Handler handler = new Handler();
                                final String finalPipname = pipname;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        appPrefs.setPipName(finalPipname);
                                        try {
                                            Square_doMasking(finalPipname);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000);
                            } else {
                                // When CommonUtilities.loadcounter allows it, an ad dialog is
                                // shown for five seconds, closed from a background thread, while
                                // AddOptimization loads an ad.
                                if (CommonUtilities.loadcounter()) {
                                    progressDialog = new ProgressDialog(mContext);
                                    progressDialog.setMessage("Loading AD...");
                                    progressDialog.setTitle("Advertisement");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                Thread.sleep(5000);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            progressDialog.dismiss();
                                        }
                                    }).start();
                                    AddOptimization.loadADAudiounce();
                                }

                                // queue each theme only once
                                if (!stack.contains(pos)) {
                                    stack.add(pos);
                                }
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    DialogAddCounter = 1;
                                    NativeAddView();
                                    CommonUtilities.flyinQualityDialog(progress_dialog, getActivity());
                                    imgClose.setVisibility(View.INVISIBLE);
                                    progressBar2.setVisibility(View.VISIBLE);
                                    AppName.setText("Downloading...");
                                    Download(pos);
                                }
                                // The overlay is shown right away instead of waiting for the next
                                // rebind.
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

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

        /**
         * Each position gets its own view type, so RecyclerView only reuses a holder for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * The view fields are set by field initializers, which Java runs after super(convertView)
         * has stored itemView.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView = itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = itemView.findViewById(R.id.download_icon);
            protected ImageView lock = itemView.findViewById(R.id.lock);
            FrameLayout LL_Progress = itemView.findViewById(R.id.LL_Progress);

            public ViewHolder(View convertView) {
                super(convertView);

            }
        }

        /**
         * Starts the download of one theme zip over wifi or mobile data but not while roaming. The
         * zip is saved under the category's temp folder on public external storage, with a
         * notification that stays after it completes. categoryName, pipname and downloadvalue are
         * overwritten for this item, and the completion receiver is registered with the host
         * activity.
         */
        private void Download(int position) {
            File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "/PIP/temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) PipFrameActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            categoryName = arrayList.get(position).getCategoryName().trim().replaceAll(" ", "");
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();

            // The URL is PIPData, then the category and the zip name, each with spaces encoded as
            // %20.
            Uri downloadUri = Uri.parse(CommonUtilities.PIPData + arrayList.get(position).getCategoryName().replaceAll(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(" ", "%20"));
            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + categoryName + "/temp/", pipname);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            PipFrameActivity.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        // Unzips a finished theme and starts the next queued download
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast arrives for any completed download, so the status is read only for
                // the id in downloadvalue; an empty cursor does nothing.
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            request.setDescription("Please Wait ...");
                            progressBar2.setVisibility(View.GONE);
                            AppName.setText("Completed");
                            imgClose.setVisibility(View.VISIBLE);
                            // The zip is found through the categoryName and pipname saved by
                            // Download and extracted into the category folder. The row's check for
                            // s_frame.png and s_mask.png then passes, and the zip is deleted.
                            File file1 = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + categoryName + "/temp/" + pipname);
                            CommonUtilities.unzip(file1, Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + categoryName);
                            boolean flag = file1.delete();
                            if (!flag) {
                                request.setDescription("Download Complete");
                            }
                            try {
                                // On an Integer list, remove(0) removes by index, dropping the
                                // finished head of the queue; the next head downloads, or with an
                                // empty queue the flag resets and the receiver is unregistered.
                                stack.remove(0);
                                if (stack.size() != 0) {
                                    Download(stack.get(0));
                                } else {
                                    currentDownloadingFlag = false;
                                    PipFrameActivity.activity.unregisterReceiver(downloadReceiver);
                                }
                            } catch (Exception e) {

                            } finally {
                                // Redraws every row so the finished theme shows its local preview
                                // and loses its overlay.
                                notifyDataSetChanged();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // A failed download shows Error in the panel and brings back its close
                        // button.
                        progressBar2.setVisibility(View.GONE);
                        AppName.setText("Error");
                        imgClose.setVisibility(View.VISIBLE);
                        request.setDescription("Download failed");
                        try {
                            // A failed theme leaves the queue as a finished one does, so the next
                            // one starts, or the next click starts a new run.
                            stack.remove(0);
                            if (stack.size() != 0) {
                                Download(stack.get(0));
                            } else {
                                currentDownloadingFlag = false;
                                PipFrameActivity.activity.unregisterReceiver(downloadReceiver);
                            }
                        } catch (Exception e) {

                        } finally {
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        };


    }
}
