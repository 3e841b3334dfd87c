/*
 * Shows the detail screen for one photo frame, looked up in the local database by the "position"
 * argument, and lets the user either open an already extracted frame in the effect editor or
 * download its zip. onCreateView reads the arguments, fills the header, preview, ratings and
 * button label, and one second later starts ExtraDataAsyncTask to load same-category frames and
 * bind the two lists. The button label acts as state: onClick records the id in
 * FrameDownloadMaster and starts DownloadPipFrame. That task's onPostExecute extracts the zip with
 * unzip, drops the id and chains the next id still in the table. Native ads are loaded into two
 * containers, and the static navigation flag set by hasSoftKeys decides whether the main container
 * gets a bottom margin.
 */
package com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.adapter.FrameSupplierDetailAdapter;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.adapter.FrameSupplierSubAdapter;
import com.zallatra.artworkselfie.PhotoFrame.ImageUrl;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;
import com.zallatra.artworkselfie.exit.services.Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FrameDetailFragment extends Fragment implements NativeAdListener, View.OnClickListener {

    /**
     * Static, so the reference is shared by every instance; DetalpageContaint reassigns it from
     * each newly inflated layout.
     */
    private static TextView txtCategoryNameMore;
    /**
     * Written only by hasSoftKeys; onCreateView reads it right after calling that method to decide
     * on the bottom margin.
     */
    private static boolean navigation;
    /**
     * Set to 1 when a download starts and back to 0 when the progress dialog is closed; being
     * public and static, it holds across instances.
     */
    public static int DialogAddCounter = 0;
    int DisplayHeight;
    int DisplayWidth;
    DatabaseAdapter databaseAdapter;
    SQLiteDatabase myDatabase;
    TextView DownloadNowText;
    ArrayList<PhotoFrameBeen> similarThemeArrayList;
    LinearLayoutManager linearLayoutManager;
    AppPrefs appPrefs;
    LinearLayout btnSimilar;
    LinearLayout btnCategory;
    PhotoFrameBeen objPipImageBean;
    /**
     * Id of the frame shown, from the "position" argument; it is the key for getPhotoFrameById and
     * for the FrameDownloadMaster record.
     */
    String pipId;
    /**
     * From the "themetype" argument; it is compared with "Lock" when the button label is chosen.
     */
    String themetype;
    /**
     * From the "CID" argument; ExtraDataAsyncTask passes it to getPhotoFrameByCategoryName to fill
     * the similar list.
     */
    String PipCID;
    RelativeLayout progress_dialog;
    TextView txtClose;
    ImageView imgClose;
    LinearLayout LL_Button;
    FrameLayout Category_Back;
    RatingBar YourRatings;
    private static ImageView btn_cancel;
    private static Animation animation;
    /**
     * Assigned in onCreateView and read by the fragment's own onAdLoaded when rendering;
     * NativeAddView works with a separate local ad instead.
     */
    public static NativeAd nativeAd;
    private static TextView UserName, textProgress;
    LinearLayout LL_ProgressBar, DownloadNow;
    TextView txtMessage, AddAppName, AppName;
    ProgressBar progressBar2;
    ImageView imageview, fl_adplaceholder1;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Last percentage passed through publishProgress, drawn into the notification's bar with a
     * maximum of 100.
     */
    public int currentProgress;
    private static Activity activity;
    private Context context;
    private ProgressBar progressBar;
    private LinearLayout template_container;
    LinearLayout RateThisApp, LL_MainAddArea;
    public static int INTENT_REQUEST_GET_IMAGES = 2;
    private URL url;
    private URLConnection urlconnection;
    private InputStream inputstream;
    private OutputStream outputstream;
    /**
     * 1 KB read buffer shared by the download runs, allocated anew at the start of each transfer.
     */
    private byte dataArray[];
    /**
     * Content length reported by the server for the current download; it is the divisor of the
     * percent calculation.
     */
    private int FileSize;
    private static boolean cached = false;
    /**
     * Bytes received so far in the current download; reset to 0 after a finished or failed
     * transfer so a chained one starts counting from zero.
     */
    private long totalSize = 0;
    /**
     * Root of external storage, captured once when the fragment is constructed; the temp zip path
     * in DownloadPipFrame is built from it.
     */
    private String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Static image location from the "EXTRA_IMAGE" argument, loaded into the preview as a local
     * file when the frame is already extracted and as a plain location otherwise.
     */
    static String EXTRA_IMAGE = "";

    private ConnectionDetector cd;
    /**
     * Ids read from FrameDownloadMaster; onPostExecute refreshes it after a download and takes its
     * first element as the next id to fetch.
     */
    ArrayList<String> arrayList;

    public FrameDetailFragment() {
        // Required empty public constructor
    }


    int counter = 0;
    int Cat = 0;


    /**
     * Loads a second native ad, shown while the download dialog is up. When it loads, it is
     * rendered at the 300 height type and replaces whatever LL_MainAddArea held, so repeated calls
     * leave one ad view. The anonymous listener is separate from this fragment's own ad callbacks.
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
                // The placement id is compared with the same key the ad was created with, so only
                // this placement's ad is rendered.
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

    /**
     * Order matters here: the bean is fetched from pipId before DetalpageContaint fills views from
     * it, and DisplayWidth is read before AppBarLayoutHeight uses it. A failure reading the
     * arguments is only logged and leaves the ids null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            activity = getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final View rootView = inflater.inflate(R.layout.frame_fragment_frame_detail, container, false);
        try {
            context = getActivity();
            cd = new ConnectionDetector(context);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            template_container = (LinearLayout) rootView.findViewById(R.id.template_container);
            nativeAd = new NativeAd(activity, CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(this);
            // The fragment is its own listener here, so its onAdLoaded appends the rendered ad to
            // template_container.
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }


        FrameLayout detailContainer = (FrameLayout) rootView.findViewById(R.id.DetailMainContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);


        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Called for its side effect on the static navigation flag; the returned value is not
        // used.
        hasSoftKeys(windowManager);

        if (navigation == true) {
            try {
                // A bottom margin equal to the system navigation bar height keeps the content
                // above on-screen keys; getNavigationBarHeight gives 0 when a permanent menu key
                // is reported.
                layoutParams.setMargins(0, 0, 0, getNavigationBarHeight());
                detailContainer.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Only DisplayWidth is used later, as the height of the square preview box.
        DisplayHeight = display.getHeight();
        DisplayWidth = display.getWidth();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        similarThemeArrayList = new ArrayList<>();

        try {
            pipId = getArguments().getString("position");
            PipCID = getArguments().getString("CID");
            themetype = getArguments().getString("themetype");
            EXTRA_IMAGE = getArguments().getString("EXTRA_IMAGE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared before the delayed task appends to it, so the list holds only this load's rows.
        similarThemeArrayList.clear();
        objPipImageBean = databaseAdapter.getPhotoFrameById(pipId);
        DetalpageContaint(rootView);
        AppBarLayoutHeight(rootView);
        progress_dialog = (RelativeLayout) rootView.findViewById(R.id.progress_dialog);
        LL_MainAddArea = (LinearLayout) rootView.findViewById(R.id.LL_MainAddArea);
        imgClose = (ImageView) rootView.findViewById(R.id.imgClose);

        fl_adplaceholder1 = (ImageView) rootView.findViewById(R.id.fl_adplaceholder1);
        imageview = (ImageView) rootView.findViewById(R.id.imageview);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
        txtClose = (TextView) rootView.findViewById(R.id.txtClose);
        AppName = (TextView) rootView.findViewById(R.id.AppName);
        AddAppName = (TextView) rootView.findViewById(R.id.AddAppName);


        imgClose.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);
        // The similar and more lists are filled one second after the view is returned, through
        // ExtraDataAsyncTask, which keeps the database read off the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ExtraDataAsyncTask(rootView).execute();
            }
        }, 1000);


        return rootView;
    }


    /**
     * Looks up the platform dimension "navigation_bar_height" by name. The identifier is 0 when
     * the resource is absent, and the result also stays 0 when the device reports a permanent menu
     * key; otherwise the dimension is returned in pixels.
     */
    public int getNavigationBarHeight() {
        Boolean hasMenuKey = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int result = 0;
        if (id > 0 && !hasMenuKey) {
            result = getResources().getDimensionPixelSize(id);
        }
        return result;
    }


    /**
     * Compares the real display size with the size available to the app, and any surplus in width
     * or height is taken as on-screen navigation keys. Example: a real height of 1920 against an
     * app height of 1794 leaves 126, so navigation becomes true. getRealMetrics requires API 17,
     * which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        if (realWidth - displayWidth > 0 || realHeight - displayHeight > 0) {
            navigation = true;
        } else {
            navigation = false;
        }
        return navigation;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }


    /**
     * Sets the preview frame's height to the display width while its width matches the parent,
     * giving a square box in portrait; DisplayWidth must already be set.
     */
    protected void AppBarLayoutHeight(View rootView) {
        try {
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.DetailMainImage);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayWidth);
            frameLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the horizontal list of same-category frames from similarThemeArrayList; it runs from
     * ExtraDataAsyncTask's onPostExecute, after the list was filled.
     */
    private void SimilerTheme(View rootView) {
        try {
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.similar_theme_recyclerView);
            TextView txtSimilarThemeMore = (TextView) rootView.findViewById(R.id.txtSimilarThemeMore);

            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            FrameSupplierSubAdapter homeSubAdapter = new FrameSupplierSubAdapter(getActivity(), similarThemeArrayList);
            recyclerView.setAdapter(homeSubAdapter);


            txtSimilarThemeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle bundle = new Bundle();
                    // The frame's own id goes in as "CID", together with its category name.
                    bundle.putString("CID", objPipImageBean.getID());
                    bundle.putString("CName", objPipImageBean.getCategoryName());
                    PhotoFrameMoreFragment mainFragment = new PhotoFrameMoreFragment();
                    // The replaced screen is put on the back stack, so Back returns to this detail
                    // view.
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                    mainFragment.setArguments(bundle);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the vertical list from a copy of CommonUtilities.photoFrameadapterArrayList, shuffled
     * on each call. The shared list keeps its order while the display order changes per visit.
     */
    private void MoreTheme(View rootView) {
        try {
            RecyclerView PhotoFrameCategory_recyclerView = (RecyclerView) rootView.findViewById(R.id.PhotoFrameCategory_recyclerView);

            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            PhotoFrameCategory_recyclerView.setLayoutManager(linearLayoutManager);
            PhotoFrameCategory_recyclerView.setHasFixedSize(true);

            ArrayList<PhotoFrameBeen> arrayList = new ArrayList<>();
            arrayList.addAll(CommonUtilities.photoFrameadapterArrayList);
            Collections.shuffle(arrayList);

            FrameSupplierDetailAdapter homeSubAdapter = new FrameSupplierDetailAdapter(getActivity(), arrayList);
            PhotoFrameCategory_recyclerView.setAdapter(homeSubAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the header views and wires click handling. Every step inside the try depends on
     * objPipImageBean, so a null bean or any thrown exception stops the rest, including the
     * listener wiring, and is only logged.
     */
    private void DetalpageContaint(View rootView) {
        ImageView FramePreviewBlur = (ImageView) rootView.findViewById(R.id.FramePreviewBlur);
        ImageView CategoryFavicon = (ImageView) rootView.findViewById(R.id.CategoryFavicon);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        btn_cancel = (ImageView) rootView.findViewById(R.id.btn_cancel);
        LinearLayout LL_View = (LinearLayout) rootView.findViewById(R.id.LL_View);
        TextView ThemeName = (TextView) rootView.findViewById(R.id.ThemeName);
        TextView txtThemeName = (TextView) rootView.findViewById(R.id.txtThemeName);
        txtCategoryNameMore = (TextView) rootView.findViewById(R.id.txtCategoryNameMore);

        TextView ThemeCategoryName = (TextView) rootView.findViewById(R.id.ThemeCategoryName);
        TextView TotalDownloads = (TextView) rootView.findViewById(R.id.TotalDownloads);
        TextView TotalRates = (TextView) rootView.findViewById(R.id.TotalRates);
        TextView Cname = (TextView) rootView.findViewById(R.id.Cname);
        UserName = (TextView) rootView.findViewById(R.id.UserName);
        textProgress = (TextView) rootView.findViewById(R.id.textProgress);
        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        YourRatings = (RatingBar) rootView.findViewById(R.id.YourRatings);
        RateThisApp = (LinearLayout) rootView.findViewById(R.id.RateThisApp);
        DownloadNow = (LinearLayout) rootView.findViewById(R.id.DownloadNow);
        DownloadNowText = (TextView) rootView.findViewById(R.id.DownloadNowText);
        LL_ProgressBar = (LinearLayout) rootView.findViewById(R.id.LL_ProgressBar);
        LL_ProgressBar.setVisibility(View.GONE);
        LL_Button = (LinearLayout) rootView.findViewById(R.id.LL_Button);
        btnSimilar = (LinearLayout) rootView.findViewById(R.id.btnSimilar);
        btnCategory = (LinearLayout) rootView.findViewById(R.id.btnCategory);
        Category_Back = (FrameLayout) rootView.findViewById(R.id.Category_Back);

        try {
            final String CategoryName = objPipImageBean.getCategoryName();
            final String DirectoryName = objPipImageBean.getDirName().replace(".zip", "");
            final String downloadFlag = objPipImageBean.getDownloadFlag();



            // The shared name list is shuffled in place and its first entry shown as the theme
            // name, so the name varies per visit; an empty list throws here and ends the try.
            Collections.shuffle(CommonUtilities.ArrayListPipName);
            ThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            txtThemeName.setText(CommonUtilities.ArrayListPipName.get(0));

            ThemeCategoryName.setText(CategoryName);
            txtCategoryNameMore.setText(CategoryName);
            Cname.setText(CategoryName);


            // Size the container to the measured width of the theme name
            Rect bounds = new Rect();
            Paint textPaint = txtThemeName.getPaint();
            String PipName1 = txtThemeName.getText().toString();
            // getTextBounds measures the whole string with the view's own paint, so the width
            // follows the view's font size.
            textPaint.getTextBounds(PipName1, 0, PipName1.length(), bounds);
            int width = bounds.width();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            LL_View.setLayoutParams(layoutParams);


            // Example: category "Love Frames" and dir "heart.zip" give SDCardPath +
            // "PhotoFrames/LoveFrames/heart", and the check looks there for "heart.webp". A found
            // file means the frame was already extracted.
            final String mydownloadPath = CommonUtilities.SDCardPath + "PhotoFrames/" + objPipImageBean.getCategoryName().replace(" ", "") + "/" + objPipImageBean.getDirName().replaceAll(".zip", "");
            if (CommonUtilities.isFileFound(mydownloadPath, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {

                // In this branch EXTRA_IMAGE is treated as a local file path.
                File imgFile = new File(EXTRA_IMAGE);
                Uri myUri = Uri.fromFile(imgFile);

                Picasso.with(getActivity()).load(myUri).into(FramePreviewBlur, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("Success", "Loaded");
                    }

                    @Override
                    public void onError() {
                        Log.e("Success", "Loaded Error");
                    }
                });
            } else {
                // The spinner appears only if the remote load is still running after half a
                // second. flyIn hides it on success, while on error it stays shown.
                final ProgressBar mprogressBar = (ProgressBar) rootView.findViewById(R.id.circular_progress_bar);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mprogressBar.setVisibility(View.VISIBLE);
                    }
                }, 500);


                Picasso.with(getActivity()).load(EXTRA_IMAGE).into(FramePreviewBlur, new Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // A throw from flyIn is logged and flyIn is tried once more.
                            FrameDetailFragment.this.flyIn(mprogressBar);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FrameDetailFragment.this.flyIn(mprogressBar);
                        }

                    }

                    @Override
                    public void onError() {
                    }
                });
            }


            CategoryFavicon.setImageResource(R.drawable.cfavicon);


            // The ratings text is parsed as a float; a non-numeric value throws into the outer
            // catch, so the remaining labels and listeners are skipped.
            float rating = Float.parseFloat(objPipImageBean.getRatings());
            ratingBar.setRating(rating);

            try {
                // Reads the same ratings value as the overall bar; a failure here is caught
                // locally and leaves UserName visible.
                float userRating = Float.parseFloat(objPipImageBean.getRatings());
                YourRatings.setVisibility(View.VISIBLE);
                YourRatings.setRating(userRating);
                UserName.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The label is the button's state: "Select" when the extracted preview exists,
            // otherwise "Download Now" for locked and unlocked types alike. onClick compares
            // against these exact strings.
            if (CommonUtilities.isFileFound(mydownloadPath, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {
                DownloadNowText.setText("Select");

            } else if (themetype.equalsIgnoreCase("Lock")) {
                DownloadNowText.setText("Download Now");
            } else {
                DownloadNowText.setText("Download Now");
            }



            try {
                // nextInt(9900) gives 0 to 9899, plus 100, so the count lies in 100 to 9999.
                // Anything above 999 shows as "999+": 4521 becomes "999+", while 350 stays "350".
                Random r = new Random();
                int Low = 100;
                int High = 10000;
                int Result = r.nextInt(High - Low) + Low;

                if (Result > 999) {
                    TotalDownloads.setText("999+");
                } else {
                    TotalDownloads.setText("" + Result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TotalRates.setText(objPipImageBean.getRatings());

            // The listeners are set last, so they are registered only if nothing above threw.
            DownloadNow.setOnClickListener(this);
            RateThisApp.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            btnSimilar.setOnClickListener(this);
            btnCategory.setOnClickListener(this);
            txtCategoryNameMore.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays holder_bottom_back_fast on the view and only detaches the listener at the end; the
     * view keeps its visibility.
     */
    public void flyOut(View holder) {


        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.holder_bottom_back_fast);
        holder.startAnimation(animation);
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
            }
        });
    }

    /**
     * Plays progress_fly_out, then clears the animation and sets the view to GONE so it no longer
     * takes space. The static animation field is overwritten on each call.
     */
    private void flyIn(final View holder) {
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_fly_out);
        holder.startAnimation(animation);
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
                holder.clearAnimation();
                holder.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Records an id as pending in FrameDownloadMaster inside a transaction, then marks the frame's
     * download status "true" through the adapter. The database handle is closed in finally.
     * onClick checks isDownloadingFrame before calling this.
     */
    private void insertRecord(String currentPipID) {
        try {
            myDatabase = getActivity().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
            String InsertImageMasterQuery = "INSERT INTO FrameDownloadMaster(Id) VALUES (?);";
            SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
            myDatabase.beginTransaction();
            InsertImageMasterStatement.clearBindings();
            // The id is bound as a parameter, so its text is not spliced into the SQL.
            InsertImageMasterStatement.bindString(1, currentPipID);


            InsertImageMasterStatement.execute();
            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();
            databaseAdapter.updateFrameDwonloadStatus(("true"), currentPipID);
            Log.e("Downloading", "Loading From Server");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e("Insert ", "Success");
            myDatabase.close();
        }
    }


    /**
     * This is separate from pipId; onClick sets it to pipId when it starts a download, and
     * onPostExecute to the next queued id before chaining one.
     */
    String Pipid;

    /**
     * Dispatches on the clicked view's id. The bundle and PhotoFrameMoreFragment are created on
     * every click, though only the navigation cases use them.
     */
    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        PhotoFrameMoreFragment mainFragment = new PhotoFrameMoreFragment();
        switch (view.getId()) {

            case R.id.imgClose:
                // Reset before the dialog flies out, so the counter marks the dialog as closed.
                DialogAddCounter = 0;
                CommonUtilities.flyOutQualityDialog(progress_dialog, getActivity());
                break;

            case R.id.LL_MainAddArea:
                // Uses the first banner app when any exist, otherwise the first entry of the
                // all-apps list; an empty all-apps list throws at the get.
                if (Common.withBannersArrayList.size() > 0) {
                    Common.postSetDownload(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.withBannersArrayList.get(0).getPackageName());
                } else {
                    Common.postSetDownload(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(getActivity(), Common.commonAllAppsArrayList.get(0).getPackageName());
                }
                break;
            case R.id.txtCategoryNameMore:

                try {
                    bundle.putString("CID", objPipImageBean.getID());
                    bundle.putString("CName", objPipImageBean.getCategoryName());
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                    mainFragment.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.DownloadNow:
                // The button text is the state: "Select" opens the editor, "Download Now" starts a
                // download, and "Please Wait ..." matches neither branch, so further taps do
                // nothing until the label changes.
                if (DownloadNowText.getText().equals("Select")) {
                    // Saved to preferences right before FrameMagicEffectMainFragment replaces this
                    // screen without a back-stack entry.
                    appPrefs.setPipId(objPipImageBean.getCategoryName().replace(" ", ""));
                    appPrefs.setPipName(objPipImageBean.getDirName());


                    FrameMagicEffectMainFragment magicEffectMainFragment = new FrameMagicEffectMainFragment();
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, magicEffectMainFragment).commit();


                } else if (DownloadNowText.getText().equals("Download Now")) {
                    // Set first, so later taps fall through both label checks until onPostExecute
                    // or the offline branch sets the label again.
                    DownloadNowText.setText("Please Wait ...");

                    arrayList = new ArrayList<>();

                    DialogAddCounter = 1;
                    // Loads the dialog's ad into LL_MainAddArea while the progress dialog flies
                    // in.
                    NativeAddView();
                    CommonUtilities.flyinQualityDialog(progress_dialog, getActivity());
                    // Close stays hidden until onPostExecute reports completion or an error and
                    // shows it again, or until the id is only queued or no connection is found.
                    imgClose.setVisibility(View.INVISIBLE);
                    progressBar2.setVisibility(View.VISIBLE);
                    AppName.setText("Downloading...");

                    // When isDownloadingFrame reports this id, only a toast is shown and no record
                    // or task is created.
                    if (!databaseAdapter.isDownloadingFrame(pipId)) {
                        // When other ids are already pending, this one is only recorded and no
                        // task is started from here; the running task picks it up from the table.
                        if (databaseAdapter.getAllFramePipId().size() > 0) {
                            insertRecord(pipId);
                            imgClose.setVisibility(View.VISIBLE);

                        } else {
                            insertRecord(pipId);
                            Log.e("Download Services", "Services Start");
                            // The list holds the just-inserted id, so it is not empty when the
                            // task starts.
                            arrayList.addAll(databaseAdapter.getAllFramePipId());
                            if (cd.isConnectingToInternet()) {
                                // Pipid must be set before execute, since onPostExecute deletes
                                // the record and updates the status by it.
                                Pipid = pipId;
                                // Example: category "Love Frames" and "heart.zip" request
                                // ImageUrl.PhotoFrames + CommonUtilities.PhotoFrame +
                                // "Love%20Frames/heart.zip", save it as the temp file "heart", and
                                // extract it under "LoveFrames".
                                new DownloadPipFrame(ImageUrl.PhotoFrames + CommonUtilities.PhotoFrame + objPipImageBean.getCategoryName().replace(" ", "%20") + "/" + objPipImageBean.getDirName().replace(" ", "%20"), objPipImageBean.getDirName().replace(".zip", ""), objPipImageBean.getCategoryName().replaceAll(" ", "")).execute();
                            } else {
                                // Without a connection the record is removed again, as after a
                                // failed download.
                                progressBar2.setVisibility(View.GONE);
                                AppName.setText("Error");
                                imgClose.setVisibility(View.VISIBLE);
                                DownloadNowText.setText("Download Now");
                                databaseAdapter.updateFrameDwonloadStatus(("false"), pipId);
                                databaseAdapter.deleteAllFrameRecord();
                            }


                        }

                    } else {
                        Toast.makeText(getActivity(), "Downloding is in Progress!", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.btn_cancel:
                // Spaces become %20 in the folder name. The path is built under the themes folder
                // and is deleted only if it exists.
                String CategoryName = objPipImageBean.getCategoryName();
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "/themes/" + CategoryName);
                if (file.exists()) {
                    file.delete();
                }
                break;

            case R.id.btnSimilar:

                // Same navigation as the category link, but without its try, so a null bean throws
                // here.
                bundle.putString("CID", objPipImageBean.getID());
                bundle.putString("CName", objPipImageBean.getCategoryName());
                fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).addToBackStack(null).commit();
                mainFragment.setArguments(bundle);
                break;


            default:
                break;

        }
    }


    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Appends rather than replaces, so each load adds another rendered ad to template_container.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
            View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
            Log.e("Native Ad", "Loaded");
            template_container.addView(adView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


    /**
     * Creates the category's temp folder on demand and returns the path of filename inside it.
     * doInBackground builds the same path for its existence check, so the check and the written
     * file refer to one location.
     */
    public String isDirFound(String filename, String CategoryName) {
        String path1 = Environment.getExternalStorageDirectory().toString();
        File file = new File(path1 + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/temp/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/temp/" + filename;
    }


    /**
     * Downloads one frame zip into the category's temp folder and reports progress as a status-bar
     * notification. On completion it extracts the zip and chains the next pending id. Runs are
     * started from onClick only when the pending table was empty, and otherwise from the previous
     * run's onPostExecute.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {

        String MainURL;
        String CategoryName;
        String filename;

        /**
         * URL is the full remote zip location, _filename is the temp file name without ".zip", and
         * CategoryName is the folder name with spaces removed.
         */
        public DownloadPipFrame(String URL, String _filename, String CategoryName) {
            MainURL = URL;
            filename = _filename;
            this.CategoryName = CategoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The transfer runs only when online and the temp file is absent; an existing temp file is
         * reused as is and goes straight to extraction. When offline nothing is fetched, yet
         * MainURL is still returned, so the later unzip of the absent file ends on the error path.
         */
        protected String doInBackground(String... arg0) {
            try {
                if (cd.isConnectingToInternet()) {

                    File myFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/temp/" + filename);
                    if (!myFile.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(filename, CategoryName));

                        int readCount;
                        while ((readCount = inputstream.read(dataArray)) != -1) {
                            totalSize += readCount;
                            // Example: a length of 200000 after 50000 bytes gives 50000*100/200000
                            // = 25. The product is computed in long arithmetic before the cast to
                            // int.
                            publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, readCount);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed transfer starts the next one from 0, and onPostExecute gets null.
                totalSize = 0;
                return null;
            }
            // The URL is returned when the download succeeded or was not needed, so onPostExecute
            // runs its unzip step.
            return MainURL;
        }

        /**
         * A new ongoing notification is built for each progress step and posted under the same id,
         * so each post replaces the previous one. The ongoing flag keeps it from being swiped
         * away.
         */
        protected void onProgressUpdate(String... progress) {
            currentProgress = Integer.parseInt(progress[0]);

            Intent intent = new Intent();

            PendingIntent pIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0, intent, 0);
            /* Creating the notification object */
            notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());

            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            /* The custom notification layout (upload_progress_bar.xml) is shown in the status bar. */
            notification.contentView = new RemoteViews(getActivity().getApplicationContext().getPackageName(), R.layout.upload_progress_bar);

            /* Setting the pIntent as the PendingIntent object to be invoked if the user clicks on the notification. */
            notification.contentIntent = pIntent;


            /* Setting the text that will be displayed in the status text view of the notification, showing the progress of the download.*/
            notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading...");

            /*Setting the progress bar with the new current progress val.*/
            notification.contentView.setProgressBar(R.id.progressBar1, 100, currentProgress, false);
            // The same value is also shown as text, e.g. "Downloading : 25%".
            notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloading : " + String.valueOf(currentProgress) + "%");

            /* Notifying the system with the created Notification object */
            notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(android.R.attr.id, notification);

        }

        /**
         * Runs on the main thread after doInBackground, so the view updates and the next execute
         * happen there.
         */
        @SuppressLint("NewApi")
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Clears the progress notification before the completion notification is posted.
                // A failed download (a null result) goes to the catch below.
                notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                if (result == null) {
                    throw new IOException("Download failed: " + MainURL);
                }
                Intent intent = new Intent();

                PendingIntent pIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0, intent, 0);
                /* Creating the notification object */
                notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                /* The custom notification layout (upload_completed.xml) is shown in the status bar. */
                notification.contentView = new RemoteViews(getActivity().getApplicationContext().getPackageName(), R.layout.upload_completed);

                /* Setting the pIntent as the PendingIntent object to be invoked if the user clicks on the notification. */
                notification.contentIntent = pIntent;

                /* Setting the text that will be displayed in the status text view of the notification, showing the download is finished.*/
                notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");

                // filename may carry %20 from the URL-style name of a chained run; it is turned
                // back into spaces for display.
                notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));

                /* Notifying the system with the created Notification object */
                notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(android.R.attr.id, notification);
                // The finished id is dropped from the table before extraction, and the ids still in
                // it, including those queued by other screens, decide whether another download is
                // chained.
                databaseAdapter.deleteAllFrameRecordById(Pipid);
                // Read after the delete, so the finished id is not picked again as the next
                // download.
                arrayList = new ArrayList<>(databaseAdapter.getAllFramePipId());

                File myFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/temp/" + filename);
                // Extracts into the category folder that the preview check in DetalpageContaint
                // looks in; the zip is then removed from temp.
                unzip(myFile, (path + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/"));
                myFile.delete();
                databaseAdapter.updateFrameDwonloadStatus(("false"), Pipid);
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Completed");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Select");
                // Only the first remaining id is started, and the rest wait for later completions,
                // one at a time.
                if (arrayList.size() > 0) {
                    Pipid = arrayList.get(0);
                    PhotoFrameBeen objPipImageBean = databaseAdapter.getPhotoFrameById(Pipid);
                    if (cd.isConnectingToInternet()) {
                        String CategoryName = objPipImageBean.getCategoryName();
                        String PipName = objPipImageBean.getDirName();
                        // Spaces are URL-encoded in both path parts; the encoded dir name, minus
                        // ".zip", also becomes the temp file name.
                        CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                        PipName = PipName.trim().replaceAll(" ", "%20");
                        new DownloadPipFrame(ImageUrl.PhotoFrames + CommonUtilities.PhotoFrame + CategoryName + "/" + PipName, PipName.replace(".zip", ""), objPipImageBean.getCategoryName().replace(" ", "")).execute();
                    } else {
                        // When offline, the table is cleared instead of chaining, so the queued
                        // ids need a new tap.
                        databaseAdapter.deleteAllFrameRecord();
                    }
                } else {
                    Log.e("Test D", "Services Stop");
                    databaseAdapter.deleteAllFrameRecord();
                }
            } catch (Exception e) {
                // Any failure lands here, including a null result, an unzip error or a bean lookup
                // problem. It resets the label so the user can retry, clears the status and the
                // whole pending table, and removes the partial zip.
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Error");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Download Now");
                databaseAdapter.updateFrameDwonloadStatus(("false"), Pipid);
                databaseAdapter.deleteAllFrameRecord();
                try {
                    File myFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/temp/" + filename);
                    myFile.delete();
                } catch (Exception fex) {
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams each zip entry into targetDirectory, creating folders as needed, and writes files
     * through an 8 KB buffer. Each output stream and the zip stream are closed in finally even
     * when an entry fails.
     */
    public void unzip(File file, String targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(file)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The trailing separator stops a sibling such as "LoveFrames2" from passing as inside
            // "LoveFrames". Example: an entry named "../x.png" resolves above the target and is
            // skipped.
            String targetPath = new File(targetDirectory).getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File fileEntry = new File(targetDirectory, ze.getName());
                // Skip entries that would be written outside the target directory
                if (!fileEntry.getCanonicalPath().startsWith(targetPath))
                    continue;
                File dir = ze.isDirectory() ? fileEntry : fileEntry.getParentFile();
                // Directory entries create their own folder, and file entries create their parent,
                // so a file is written even when no directory entry came before it.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(fileEntry);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }


    /**
     * Loads the same-category frames off the main thread, then binds both lists on the main thread
     * once they are ready.
     */
    class ExtraDataAsyncTask extends AsyncTask<Void,Void,Void> {
        View view;

        public ExtraDataAsyncTask(View view) {
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Appends into the fragment's list, which onCreateView cleared. The adapter built
            // afterwards in SimilerTheme sees the filled list.
            similarThemeArrayList.addAll(databaseAdapter.getPhotoFrameByCategoryName(PipCID));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SimilerTheme(view);
            MoreTheme(view);
        }
    }


}
