/*
 * Shows one photo frame's detail screen. If the frame's zip is not on external storage, it
 * downloads it; once the frame is there, it lets the user pick and crop a gallery photo for the
 * effect editor. onCreate reads the frame id, category id and theme type from the launch intent,
 * loads the frame row through DatabaseAdapter and fills the views. A second later it fills the
 * similar and shuffled frame lists in the background. Downloads queue as rows in
 * FrameDownloadMaster: a tap records the id and, if the queue was empty, starts DownloadPipFrame,
 * whose onPostExecute unzips the file, drops the id and starts the next recorded one. The chosen
 * photo goes through the gallery chooser and UCrop, then onActivityResult starts
 * MagicEffectFrameActivity.
 */
package com.zallatra.artworkselfie.PhotoFrame.activities;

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
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.zallatra.artworkselfie.PhotoFrame.ImageUrl;
import com.zallatra.artworkselfie.PhotoFrame.adapter.PhotoFrameDetailAdapter;
import com.zallatra.artworkselfie.PhotoFrame.adapter.PhotoFrameSubAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;
import com.zallatra.artworkselfie.exit.services.Common;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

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

/**
 * Is its own click listener for the buttons wired in onCreate and DetalpageContaint, and the
 * listener for the native ad requested in onCreate.
 */
public class PhotoFrameDetailActivity extends Activity implements View.OnClickListener, NativeAdListener {
    /**
     * Extra key for the preview image URL and also the shared-element transition name. launch and
     * both preview branches in DetalpageContaint use this same string, which is what lets the
     * scene transition match the two views.
     */
    public static final String EXTRA_IMAGE = "PhotoFrameDetailActivity:image";
    /**
     * Request code that onActivityResult uses to tell the gallery result apart from the UCrop
     * result.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    /**
     * Base name of the crop output: the crop is always written to this name plus ".jpg" in the
     * cache directory, so each new crop replaces the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Native ad requested in onCreate; onAdLoaded renders it into template_container.
     */
    public static NativeAd nativeAd;
    /**
     * Crop mode read by startCropActivity: 1 square, 2 portrait ratios, 3 landscape ratios, 4
     * free-style; any other value runs UCrop without options.
     */
    public static int Pickcounter = 0;
    public static int INTENT_REQUEST_GET_IMAGES = 2;
    private static TextView UserName;
    private static ProgressBar progressBar;
    private static TextView textProgress;
    /**
     * Static reference set in onCreate so the static pickFromGallery and the listener inside
     * NativeAddView can reach the current screen.
     */
    private static Activity activity;
    private static Animation animation;
    private static ImageView btn_cancel;
    private static TextView txtCategoryNameMore;
    private static boolean cached = false;
    /**
     * Written by hasSoftKeys; true when the usable display is smaller than the real display, which
     * makes onCreate add a bottom margin the height of the navigation bar.
     */
    private static boolean navigation;
    LinearLayout btnCategory;
    FrameLayout Category_Back;
    LinearLayout btnSimilar;
    SQLiteDatabase myDatabase;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    LinearLayoutManager linearLayoutManager;
    ArrayList<PhotoFrameBeen> similarThemeArrayList;
    ImageView fl_adplaceholder1;
    ImageView imageview;
    /**
     * Snapshot of the frame ids recorded in FrameDownloadMaster, taken when a download starts and
     * taken again in onPostExecute to find the next id.
     */
    ArrayList<String> arrayList;
    /**
     * pipId is the frame id from the "position" extra and PipCID the value from the "CID" extra,
     * which ExtraDataAsyncTask passes to getPhotoFrameByCategoryName.
     */
    String pipId, PipCID;
    PhotoFrameBeen objPipImageBean;
    LinearLayout LL_ProgressBar;
    LinearLayout LL_Button;
    RatingBar YourRatings;
    TextView AppName;
    LinearLayout RateThisApp;
    LinearLayout DownloadNow;
    TextView DownloadNowText;
    int DisplayWidth;
    LinearLayout LL_MainAddArea;
    ProgressBar progressBar2;
    RelativeLayout progress_dialog;
    int DisplayHeight;
    ImageView imgClose;
    TextView AddAppName;
    TextView txtMessage;
    TextView txtClose;
    Notification notification;
    NotificationManager notificationManager;
    int DialogCounter = 0;
    int counter = 0;
    int Cat = 0;
    String TagLine;
    /**
     * Id of the frame the running DownloadPipFrame is fetching. It is set before each task starts
     * and read in onPostExecute to remove that id's queue row and reset its status.
     */
    String Pipid;
    String themetype;
    private Context context;
    private ConnectionDetector cd;
    private String TAG = "MainActivity";
    // declare variables
    private URL url;
    /**
     * Transfer state shared by the DownloadPipFrame tasks of this screen. A new task starts only
     * when the queue is empty or from the previous task's onPostExecute, so one set of fields
     * serves them in turn.
     */
    private URLConnection urlconnection;
    private InputStream inputstream;
    private OutputStream outputstream;
    private byte[] dataArray;
    /**
     * Bytes read so far in the current transfer. It is reset to 0 after each transfer or failure
     * so the next percentage starts from zero.
     */
    private long totalSize = 0;
    /**
     * Content-Length of the current transfer, used as the divisor for the progress percentage.
     */
    private int FileSize;
    public int currentProgress;
    /**
     * External storage root; download and unzip paths are built as path + SDCardPath + PhotoFrame
     * + category.
     */
    private String path = Environment.getExternalStorageDirectory()
            .toString();
    private LinearLayout template_container;

    /**
     * Under low memory, leaves the detail screen for DefaultActivity, finishes this one and plays
     * a slide transition.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        Intent localIntent = new Intent(PhotoFrameDetailActivity.this,
                DefaultActivity.class);
        startActivity(localIntent);
        this.finish();
        PhotoFrameDetailActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_detail_fragment);

        // Ad setup is wrapped on its own, so an exception from the SDK calls is only logged and
        // the rest of onCreate still builds the screen.
        try {
            context = this;
            cd = new ConnectionDetector(context);
            FacebookSdk.sdkInitialize(this);
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            template_container = (LinearLayout) findViewById(R.id.template_container);
            CommonUtilities.AddCounter++;
            AddOptimization addOptimization = new AddOptimization(this);
            nativeAd = new NativeAd(this, CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        FrameLayout detailContainer = (FrameLayout) findViewById(R.id.DetailMainContainer);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // hasSoftKeys sets the static navigation flag read just below. For example, a real height
        // of 1920 with a usable height of 1794 gives true, so the container gets a bottom margin
        // equal to getNavigationBarHeight.
        hasSoftKeys(mWindowManager);
        if (navigation) {
            try {
                params.setMargins(0, 0, 0, getNavigationBarHeight());
                detailContainer.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // DisplayWidth must be read before AppBarLayoutHeight, which uses it as the preview
        // height.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayHeight = display.getHeight();
        DisplayWidth = display.getWidth();
        // Set before DetalpageContaint, because pickFromGallery and the ad listener in
        // NativeAddView use this static field rather than this.
        activity = this;
        appPrefs = new AppPrefs(PhotoFrameDetailActivity.this);
        databaseAdapter = new DatabaseAdapter(PhotoFrameDetailActivity.this);
        similarThemeArrayList = new ArrayList<PhotoFrameBeen>();
        try {
            // These keys match the extras written by launch.
            pipId = getIntent().getStringExtra("position");
            PipCID = getIntent().getStringExtra("CID");
            themetype = getIntent().getStringExtra("themetype");
        } catch (Exception e) {
            e.printStackTrace();
        }

        similarThemeArrayList.clear();
        // The frame row must be loaded before DetalpageContaint and before any click, since both
        // read objPipImageBean.
        objPipImageBean = databaseAdapter.getPhotoFrameById(pipId);
        DetalpageContaint();
        AppBarLayoutHeight();
        progress_dialog = (RelativeLayout) findViewById(R.id.progress_dialog);
        LL_MainAddArea = (LinearLayout) findViewById(R.id.LL_MainAddArea);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        AppName = (TextView) findViewById(R.id.AppName);
        progress_dialog.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        // The similar and shuffled lists are built one second after onCreate through
        // ExtraDataAsyncTask, which runs the query in the background and builds both adapters on
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ExtraDataAsyncTask().execute();
            }
        }, 1000L);

    }

    /**
     * Returns the system navigation bar height in pixels from the platform "navigation_bar_height"
     * dimension. It returns 0 when that resource is not found or the device reports a permanent
     * menu key.
     */
    public int getNavigationBarHeight() {
        boolean hasMenuKey = false;
        int height = 0;
        ViewConfiguration viewConfig = ViewConfiguration.get(this);
        hasMenuKey = viewConfig.hasPermanentMenuKey();
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            if (hasMenuKey) {
                height = 0;
            } else {
                height = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    /**
     * Compares the full physical display size with the size available to the app, and takes any
     * shortfall in width or height as on-screen navigation keys. The result is both returned and
     * stored in the static navigation field. getRealMetrics needs API level 17.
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
     * Sets the preview container's height equal to the display width so the preview area is
     * square; a display 1080 px wide gives a 1080 by 1080 area.
     */
    protected void AppBarLayoutHeight() {
        try {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.DetailMainImage);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayWidth);
            frameLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the horizontal list of same-category frames from similarThemeArrayList, so it runs
     * only after ExtraDataAsyncTask has filled that list. The "more" link opens
     * CategoryWisePhotoFrameActivity with the frame's ID as "CID" and its category name as
     * "CName".
     */
    private void SimilerTheme() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.similar_theme_recyclerView);
            TextView txtSimilarThemeMore = (TextView) findViewById(R.id.txtSimilarThemeMore);
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            PhotoFrameSubAdapter homeSubAdapter = new PhotoFrameSubAdapter(PhotoFrameDetailActivity.this, similarThemeArrayList);
            recyclerView.setAdapter(homeSubAdapter);

            txtSimilarThemeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhotoFrameDetailActivity.this, CategoryWisePhotoFrameActivity.class);
                    intent.putExtra("CID", objPipImageBean.getID());
                    intent.putExtra("CName", objPipImageBean.getCategoryName());
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the vertical list with a shuffled copy of CommonUtilities.photoFrameadapterArrayList;
     * shuffling the copy leaves the shared list's order unchanged. It reassigns the
     * linearLayoutManager field that SimilerTheme also sets.
     */
    private void MoreTheme() {
        try {
            RecyclerView PhotoFrameCategory_recyclerView = (RecyclerView) findViewById(R.id.PhotoFrameCategory_recyclerView);
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            PhotoFrameCategory_recyclerView.setLayoutManager(linearLayoutManager);
            PhotoFrameCategory_recyclerView.setHasFixedSize(true);
            ArrayList<PhotoFrameBeen> arrayList = new ArrayList<PhotoFrameBeen>();
            arrayList.addAll(CommonUtilities.photoFrameadapterArrayList);
            Collections.shuffle(arrayList);
            PhotoFrameDetailAdapter homeSubAdapter = new PhotoFrameDetailAdapter(PhotoFrameDetailActivity.this, arrayList);
            PhotoFrameCategory_recyclerView.setAdapter(homeSubAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the header views to the loaded frame and sets the action label: "Select" when the
     * frame's .webp preview exists in its unpacked folder, otherwise "Download Now". onClick
     * branches on that exact label text.
     */
    private void DetalpageContaint() {

        ImageView FramePreviewBlur = (ImageView) findViewById(R.id.FramePreviewBlur);
        ImageView CategoryFavicon = (ImageView) findViewById(R.id.CategoryFavicon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
        LinearLayout LL_View = (LinearLayout) findViewById(R.id.LL_View);
        TextView ThemeName = (TextView) findViewById(R.id.ThemeName);
        TextView txtThemeName = (TextView) findViewById(R.id.txtThemeName);
        txtCategoryNameMore = (TextView) findViewById(R.id.txtCategoryNameMore);
        TextView ThemeCategoryName = (TextView) findViewById(R.id.ThemeCategoryName);
        TextView TotalDownloads = (TextView) findViewById(R.id.TotalDownloads);
        TextView TotalRates = (TextView) findViewById(R.id.TotalRates);
        TextView Cname = (TextView) findViewById(R.id.Cname);
        UserName = (TextView) findViewById(R.id.UserName);
        textProgress = (TextView) findViewById(R.id.textProgress);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        YourRatings = (RatingBar) findViewById(R.id.YourRatings);
        RateThisApp = (LinearLayout) findViewById(R.id.RateThisApp);
        DownloadNow = (LinearLayout) findViewById(R.id.DownloadNow);
        DownloadNowText = (TextView) findViewById(R.id.DownloadNowText);
        LL_ProgressBar = (LinearLayout) findViewById(R.id.LL_ProgressBar);
        LL_ProgressBar.setVisibility(View.GONE);
        LL_Button = (LinearLayout) findViewById(R.id.LL_Button);
        btnSimilar = (LinearLayout) findViewById(R.id.btnSimilar);
        btnCategory = (LinearLayout) findViewById(R.id.btnCategory);
        Category_Back = (FrameLayout) findViewById(R.id.Category_Back);

        try {

            String CategoryName = objPipImageBean.getCategoryName();
            objPipImageBean.getDirName().replace(".zip", "");
            objPipImageBean.getDownloadFlag();
            // Shuffles the shared name list in place and shows its first entry, so each visit
            // shows a random name and the shared list's order changes for every other reader.
            Collections.shuffle(CommonUtilities.ArrayListPipName);
            ThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            txtThemeName.setText(CommonUtilities.ArrayListPipName.get(0));
            ThemeCategoryName.setText(CategoryName);
            txtCategoryNameMore.setText(CategoryName);
            Cname.setText(CategoryName);

            // Measures the drawn width of the shown name and sets LL_View to exactly that width,
            // centered; a name measuring 240 px gives LL_View a width of 240.
            Rect bounds = new Rect();
            Paint textPaint = txtThemeName.getPaint();
            String PipName1 = txtThemeName.getText().toString();
            textPaint.getTextBounds(PipName1, 0, PipName1.length(), bounds);
            int width = bounds.width();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            LL_View.setLayoutParams(params);

            // Folder of an unpacked frame: SDCardPath + "PhotoFrames/" + category without spaces +
            // "/" + zip name without its extension. The frame counts as present when the zip name
            // with ".webp" in place of ".zip" is found there.
            String CategoryPath = CommonUtilities.SDCardPath + "PhotoFrames/" + objPipImageBean.getCategoryName().replace(" ", "") + "/" + objPipImageBean.getDirName().replaceAll(".zip", "");
            // Frame already present: the preview loads with no spinner, and both callbacks only
            // log.
            if (CommonUtilities.isFileFound(CategoryPath, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {
                ViewCompat.setTransitionName(FramePreviewBlur, EXTRA_IMAGE);
                Picasso.with(this)
                        .load(getIntent().getStringExtra(EXTRA_IMAGE))
                        .into(FramePreviewBlur, new Callback() {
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

                // Frame not present: the circular spinner appears after 500 ms. When the preview
                // loads, flyIn animates the spinner out and hides it; onError leaves it showing.
                ViewCompat.setTransitionName(FramePreviewBlur, EXTRA_IMAGE);
                final ProgressBar mprogressBar = (ProgressBar) findViewById(R.id.circular_progress_bar);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mprogressBar.setVisibility(View.VISIBLE);
                    }
                }, 500);

                Picasso.with(this)
                        .load(getIntent().getStringExtra(EXTRA_IMAGE))
                        .into(FramePreviewBlur, new Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    flyIn(mprogressBar);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    flyIn(mprogressBar);
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });

            }

            String FrameIcon = Environment.getExternalStorageDirectory().toString();

            CategoryFavicon.setImageResource(R.drawable.cfavicon);

            // Both rating bars show the frame's ratings string parsed as a float. In the inner
            // try, a parse failure leaves YourRatings and UserName as the layout set them.
            float rating = Float.parseFloat(objPipImageBean.getRatings());
            ratingBar.setRating(rating);

            try {
                float userrating = Float.parseFloat(objPipImageBean.getRatings());
                YourRatings.setVisibility(View.VISIBLE);
                YourRatings.setRating(userrating);
                UserName.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (CommonUtilities.isFileFound(CategoryPath, objPipImageBean.getDirName().replaceAll(".zip", ".webp"))) {
                DownloadNowText.setText("Select");
            } else {

                if (themetype.equalsIgnoreCase("Lock")) {
                    DownloadNowText.setText("Download Now");
                } else {
                    DownloadNowText.setText("Download Now");
                }
            }

            // Picks a value from 100 to 9999 with nextInt(9900) + 100 and shows "999+" above 999.
            // For example, 4321 shows "999+" and 512 shows "512", so about 91 visits in 100 show
            // "999+".
            try {
                Random r = new Random();
                int Low = 100;
                int High = 10000;
                int Result = r.nextInt(High - Low) + Low;
                if (Result > 999) {
                    TotalDownloads.setText("999+");
                } else {
                    TotalDownloads.setText(Result + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TotalRates.setText(objPipImageBean.getRatings());

            // Listeners are attached at the end of the try, after every view above has been bound.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Starts the detail screen with a shared-element transition from transitionView under the name
     * EXTRA_IMAGE. The extra keys written here are the ones onCreate reads back.
     */
    public static void launch(Activity activity, View transitionView, String url, String PipId, String PipCID, String themetype) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                transitionView,  // Starting view
                EXTRA_IMAGE    // Transition name
        );
        Intent intent = new Intent(activity, PhotoFrameDetailActivity.class);
        intent.putExtra(EXTRA_IMAGE, url);
        intent.putExtra("position", PipId);
        intent.putExtra("CID", PipCID);
        intent.putExtra("themetype", themetype);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * Plays holder_bottom_back_fast on the view and leaves its visibility unchanged. It shares the
     * static animation field with flyIn, so starting one replaces the other's reference.
     */
    public void flyOut(View view) {
        animation = AnimationUtils.loadAnimation(PhotoFrameDetailActivity.this, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
            }
        });
    }

    /**
     * Plays progress_fly_out, then clears the animation and hides the view when it ends, so the
     * spinner disappears once the preview has loaded.
     */
    private void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(PhotoFrameDetailActivity.this, R.anim.progress_fly_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds the id as a row of FrameDownloadMaster inside a transaction, then sets the frame's
     * download status to "true" through DatabaseAdapter; onPostExecute sets it back to "false".
     * The database handle is closed in finally whether or not the insert succeeded.
     */
    private void insertRecord(String currentPipID) {

        try {
            myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME,
                    MODE_PRIVATE, null);
            String InsertImageMasterQuery = "INSERT INTO FrameDownloadMaster(Id) VALUES (?);";

            SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

            myDatabase.beginTransaction();

            // Bindings are cleared before the id is bound to placeholder 1 of the single-column
            // insert.
            InsertImageMasterStatement.clearBindings();

            InsertImageMasterStatement.bindString(1, currentPipID);

            InsertImageMasterStatement.execute();

            myDatabase.setTransactionSuccessful();
            myDatabase.endTransaction();
            databaseAdapter.updateFrameDwonloadStatus("true", currentPipID);
            Log.e("Downloading", "Loading From Server");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e("Insert ", "Success");
            myDatabase.close();
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                // The close button slides the download dialog away through
                // CommonUtilities.flyOutQualityDialog.
                CommonUtilities.flyOutQualityDialog(progress_dialog, this);
                break;
            case R.id.LL_MainAddArea:

                // Opens the first entry of withBannersArrayList when that list has entries,
                // otherwise the first of commonAllAppsArrayList. postSetDownload and getApp both
                // receive the same package name.
                if (Common.withBannersArrayList.size() > 0) {
                    Common.postSetDownload(PhotoFrameDetailActivity.this, Common.withBannersArrayList.get(0).getPackageName());
                    Common.getApp(PhotoFrameDetailActivity.this, Common.withBannersArrayList.get(0).getPackageName());
                } else {
                    Common.postSetDownload(PhotoFrameDetailActivity.this, Common.commonAllAppsArrayList.get(0).getPackageName());
                    Common.getApp(PhotoFrameDetailActivity.this, Common.commonAllAppsArrayList.get(0).getPackageName());
                }

                break;
            case R.id.txtCategoryNameMore:
                try {
                    Intent intent = new Intent(PhotoFrameDetailActivity.this, CategoryWisePhotoFrameActivity.class);
                    intent.putExtra("CID", objPipImageBean.getID());
                    intent.putExtra("CName", objPipImageBean.getCategoryName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.DownloadNow:
                // The label drives the action. While it reads "Please Wait ..." neither branch
                // matches, so taps do nothing until onPostExecute or the failure path resets it.
                if (DownloadNowText.getText().equals("Select")) {
                    // Before the gallery opens, the category without spaces and the zip name are
                    // stored in AppPrefs, and Cat and counter are set to 1.
                    appPrefs.setPipId(objPipImageBean.getCategoryName().replace(" ", ""));
                    appPrefs.setPipName(objPipImageBean.getDirName());
                    Cat = 1;
                    counter = 1;
                    pickFromGallery();
                } else if (DownloadNowText.getText().equals("Download Now")) {
                    DownloadNowText.setText("Please Wait ...");
                    DialogCounter = 1;
                    arrayList = new ArrayList<String>();

                    // Shows the download dialog with a fresh native ad, hides its close button and
                    // shows the spinner with "Downloading...".
                    CommonUtilities.flyinQualityDialog(progress_dialog, PhotoFrameDetailActivity.this);

                    NativeAddView();
                    imgClose.setVisibility(View.INVISIBLE);
                    progressBar2.setVisibility(View.VISIBLE);
                    AppName.setText("Downloading...");

                    // When rows are already queued, only the record is added and the close button
                    // appears at once; each onPostExecute re-reads the queue and starts the next
                    // recorded id.
                    if (!databaseAdapter.isDownloadingFrame(pipId)) {
                        if (databaseAdapter.getAllFramePipId().size() > 0) {
                            insertRecord(pipId);
                            imgClose.setVisibility(View.VISIBLE);
                        } else {
                            insertRecord(pipId);
                            Log.e("Download Services", "Services Start");
                            // The queue is read after the insert, so it holds the current frame as
                            // well. onPostExecute reads it again once the finished id is deleted.
                            arrayList.addAll(databaseAdapter.getAllFramePipId());

                            // Without a connection, no task is started, and the record is removed
                            // again as after a failed download.
                            if (cd.isConnectingToInternet()) {
                                Pipid = pipId;
                                // For category "Love Frames" and zip "Heart 1.zip", the URL ends
                                // in "Love%20Frames/Heart%201.zip", the local file name is "Heart
                                // 1" and the local category folder is "LoveFrames".
                                new DownloadPipFrame(ImageUrl.PhotoFrames + CommonUtilities.PhotoFrame + objPipImageBean.getCategoryName().replace(" ", "%20") + "/" + objPipImageBean.getDirName().replace(" ", "%20"), objPipImageBean.getDirName().replace(".zip", ""), objPipImageBean.getCategoryName().replaceAll(" ", "")).execute();
                            } else {
                                progressBar2.setVisibility(View.GONE);
                                AppName.setText("Error");
                                imgClose.setVisibility(View.VISIBLE);
                                DownloadNowText.setText("Download Now");
                                databaseAdapter.updateFrameDwonloadStatus("false", pipId);
                                databaseAdapter.deleteAllFrameRecord();
                            }
                        }
                    } else {
                        Toast.makeText(PhotoFrameDetailActivity.this, "Downloding is in Progress!", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            // Deletes external storage root + SDCardPath + "/themes/" + the category with spaces
            // turned to %20, if that path exists; "Love Frames" becomes
            // ".../themes/Love%20Frames".
            case R.id.btn_cancel:
                String CategoryName = objPipImageBean.getCategoryName();
                CategoryName = CategoryName.trim().replaceAll(" ", "%20");

                File file = new File(
                        Environment.getExternalStorageDirectory()
                                + CommonUtilities.SDCardPath + "/themes/"
                                + CategoryName);
                if (file.exists()) {
                    // File.delete removes only a file or an empty directory.
                    file.delete();
                }
                break;

            // Opens the same category screen as txtCategoryNameMore, without a try around it.
            case R.id.btnSimilar:
                Intent intent = new Intent(PhotoFrameDetailActivity.this, CategoryWisePhotoFrameActivity.class);
                intent.putExtra("CID", objPipImageBean.getID());
                intent.putExtra("CName", objPipImageBean.getCategoryName());
                startActivity(intent);
                break;
        }
    }

    /**
     * Static, so it goes through the static activity field. It opens a chooser for any openable
     * image, and the result returns to onActivityResult with REQUEST_SELECT_PICTURE.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCropActivity(data.getData());
                } else {
                    Toast.makeText(PhotoFrameDetailActivity.this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        // Checked apart from the RESULT_OK branch, because UCrop reports a failed crop with its
        // own result code. super is called in every case.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        // The crop always goes to SampleCropImage.jpg in the cache directory, replacing the
        // previous crop.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName + ".jpg")));
        UCrop.Options options = new UCrop.Options();
        // Modes 1 to 4 all set JPEG at quality 100 with the bottom controls shown. Mode 1 also
        // locks the ratio at 1:1, and mode 4 allows free-style cropping.
        switch (Pickcounter) {
            case 1:
                uCrop = uCrop.withAspectRatio(1, 1);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                uCrop = uCrop.withOptions(options);
                break;
            case 2:
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                // The first argument selects the third ratio listed, "1:2", as the default among
                // these portrait ratios.
                options.setAspectRatioOptions(2,
                        new AspectRatio("3:4", 3, 4),
                        new AspectRatio("9:16", 9, 16),
                        new AspectRatio("1:2", 1, 2),
                        new AspectRatio("3:7", 3, 7),
                        new AspectRatio("9:24", 9, 24));
                uCrop = uCrop.withOptions(options);
                break;
            case 3:
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                // The first argument selects "2:1" as the default among these landscape ratios.
                options.setAspectRatioOptions(2,
                        new AspectRatio("4:3", 4, 3),
                        new AspectRatio("16:9", 16, 9),
                        new AspectRatio("2:1", 2, 1),
                        new AspectRatio("7:3", 7, 3),
                        new AspectRatio("24:9", 24, 9));
                uCrop = uCrop.withOptions(options);
                break;
            case 4:
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(true);
                uCrop = uCrop.withOptions(options);
                break;
        }
        uCrop.start(PhotoFrameDetailActivity.this);
    }

    /**
     * Sends the cropped image on to the effect editor, or shows a toast when UCrop returned no
     * output URI.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                // Decodes the cropped file twice, so CommonUtilities.bitmap and Orizanal hold
                // separate bitmaps. An IOException is only logged, and the editor still starts.
                CommonUtilities.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                CommonUtilities.Orizanal = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            MagicEffectFrameActivity.startWithUri(this, resultUri);
            // After one second, finishes the category and frame list screens through their static
            // activity fields, each in its own try so a screen that is gone does not stop the
            // rest, then finishes this one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        CategoryWisePhotoFrameActivity.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        PhotoFrameActivity.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }, 1000);

        } else {
            Toast.makeText(PhotoFrameDetailActivity.this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows UCrop's error message when there is one, otherwise a generic toast.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(PhotoFrameDetailActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PhotoFrameDetailActivity.this, "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Renders only the ad whose placement id matches BG_Native_KEY, as a 300-height template
     * appended to template_container.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
            View adView = com.facebook.ads.NativeAdView.render(this, nativeAd, NativeAdView.Type.HEIGHT_300);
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
     * Loads a second, separate ad for the download dialog. On load it empties LL_MainAddArea
     * before adding the new view, so repeated downloads do not stack ads. The local nativeAd
     * shadows the static field, so the ad in template_container is not touched.
     */
    public void NativeAddView() {
        NativeAd nativeAd = new NativeAd(PhotoFrameDetailActivity.this, CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    // Render the Native Ad Template
                    View adView = com.facebook.ads.NativeAdView.render(activity, nativeAd, NativeAdView.Type.HEIGHT_300);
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
        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Creates the category's temp folder if it is absent and returns the path of filename inside
     * it. doInBackground checks this same path and onPostExecute unzips from it, so the three must
     * keep building it the same way.
     */
    public String isDirFound(String filename, String CategoryName) {
        // get path to external storage (SD card)
        String iDir = Environment.getExternalStorageDirectory().toString();
        File f = new File(iDir + CommonUtilities.SDCardPath
                + CommonUtilities.PhotoFrame + CategoryName
                + "/temp/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory()
                + CommonUtilities.SDCardPath
                + CommonUtilities.PhotoFrame
                + CategoryName + "/temp/" + filename;
    }

    /**
     * Downloads one queued frame zip to the temp folder and, on the main thread, unpacks it and
     * starts the next queued id.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {

        String MainURL, filename, CategoryName;

        /**
         * Takes the encoded download URL, the local file name without ".zip", and the category
         * with its spaces removed.
         */
        public DownloadPipFrame(String mainURL, String filename, String CategoryName) {
            super();
            this.MainURL = mainURL;
            this.filename = filename;
            this.CategoryName = CategoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // An existing temp file is not fetched again; the task still returns MainURL, so
                // onPostExecute unzips the file already there.
                if (cd.isConnectingToInternet()) {
                    File fileWithinMyDir = new File(path + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/temp/" + filename);

                    if (!fileWithinMyDir.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        // This connection only supplies the Content-Length; url.openStream opens a
                        // new connection for the bytes.
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();
                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(filename, CategoryName));
                        int count;

                        // The percentage is computed in long before the cast, for example 524288
                        // of 2097152 bytes gives 25. Progress is published after every read of up
                        // to 1024 bytes.
                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + count;
                            publishProgress("" + (int) ((totalSize * 100) / FileSize));
                            outputstream.write(dataArray, 0, count);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        totalSize = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed transfer starts the next one from 0 and reaches onPostExecute as null.
                totalSize = 0;
                return null;
            }
            return MainURL;
        }

        /**
         * Rebuilds the ongoing progress notification on each update under the same id,
         * android.R.attr.id, so each one replaces the previous and shows the current percentage.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            currentProgress = Integer.parseInt(values[0]);
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.upload_progress_bar);
            notification.contentIntent = pendingIntent;
            notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading...");
            notification.contentView.setProgressBar(R.id.progressBar1, 100, currentProgress, false);
            notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloading : " + String.valueOf(currentProgress) + "%");
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(android.R.attr.id, notification);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // Steps run in this order: replace the progress notification, drop the finished
                // id, unzip, delete the zip, clear the status, update the UI, then chain the next
                // id. A failed download (a null result) goes to the catch below.
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll removes the ongoing progress notification, along with any other
                // notification this app is showing, before the completion notice or the failure
                // path.
                notificationManager.cancelAll();
                if (result == null) {
                    throw new IOException("Download failed: " + MainURL);
                }
                Intent intent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                // The completion notice is auto-cancelled, uses the same id, and shows the file
                // name with "%20" turned back into spaces.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.upload_completed);
                notification.contentIntent = pendingIntent;
                notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));
                getApplicationContext();
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(android.R.attr.id, notification);

                databaseAdapter.deleteAllFrameRecordById(Pipid);
                // The ids still recorded, including those queued by other screens, are what
                // remains to download.
                arrayList = new ArrayList<String>(databaseAdapter.getAllFramePipId());

                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/temp/" + filename);
                // Extracts the zip into the category folder, then deletes the temp zip; an
                // exception from unzip goes to the catch below.
                unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/");
                file.delete();

                databaseAdapter.updateFrameDwonloadStatus("false", Pipid);
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Completed");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Select");

                if (arrayList.size() > 0) {
                    // Pipid is taken from the head of the queue before the next download starts.
                    Pipid = arrayList.get(0);
                    PhotoFrameBeen Beans;
                    Beans = databaseAdapter.getPhotoFrameById(Pipid);

                    if (cd.isConnectingToInternet()) {
                        // The next frame's names are trimmed and get %20 for spaces, so zip "Heart
                        // 2.zip" gives local file name "Heart%202", while the category folder has
                        // its spaces removed.
                        String CategoryName = Beans.getCategoryName();
                        String PipName = Beans.getDirName();
                        CategoryName = CategoryName.trim().replaceAll(" ", "%20");
                        PipName = PipName.trim().replaceAll(" ", "%20");
                        new DownloadPipFrame(ImageUrl.PhotoFrames + CommonUtilities.PhotoFrame + CategoryName + "/" + PipName, PipName.replace(".zip", ""), Beans.getCategoryName().replace(" ", "")).execute();
                    } else {
                        // Without a connection, the whole queue is cleared and the remaining ids
                        // are not fetched.
                        databaseAdapter.deleteAllFrameRecord();
                    }
                } else {
                    Log.e("Test D", "Services Stop");
                    databaseAdapter.deleteAllFrameRecord();
                }

            } catch (Exception e) {
                // On failure: resets the dialog and label, sets Pipid's status to "false", empties
                // the queue and deletes the partial temp file, ignoring any error from that
                // delete.
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Error");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Download Now");
                databaseAdapter.updateFrameDwonloadStatus("false", Pipid);
                databaseAdapter.deleteAllFrameRecord();
                try {
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/temp/" + filename);
                    file.delete();
                } catch (Exception ex) {

                }
                e.printStackTrace();
            }

        }
    }

    /**
     * Extracts every entry of the zip under the target folder, creating folders as needed and
     * copying file entries through an 8192-byte buffer.
     */
    public void unzip(File _zipFile, String _targetLocation) throws IOException {

        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)));
        try {
            ZipEntry ze = null;
            int size;
            final int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            // Each entry's canonical path must equal the target or lie under it. For target
            // "/sd/Frames/Love", entry "../x.png" resolves to "/sd/Frames/x.png" and stops
            // extraction with an IOException; entries already written stay on disk.
            String canonicalTarget = new File(_targetLocation).getCanonicalPath();
            while ((ze = zin.getNextEntry()) != null) {
                // create dir if required while unzipping
                File f = new File(_targetLocation, ze.getName());
                String canonicalEntry = f.getCanonicalPath();
                if (!canonicalEntry.equals(canonicalTarget)
                        && !canonicalEntry.startsWith(canonicalTarget + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }
                // A directory entry creates itself and a file entry creates its parent; failure to
                // create either throws FileNotFoundException.
                File dir = ze.isDirectory() ? f : f.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory()) {
                    continue;
                }
                // Each output file is closed in finally even if a write fails, and the zip stream
                // is closed in the outer finally.
                FileOutputStream fout = new FileOutputStream(f);
                try {
                    while ((size = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, size);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            zin.close();
        }
    }


    /**
     * Queries the frames for PipCID off the main thread and appends them to similarThemeArrayList,
     * then builds both lists on the main thread. Because it appends, running it a second time
     * would repeat entries; onCreate starts it only once.
     */
    class ExtraDataAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            similarThemeArrayList.addAll(databaseAdapter.getPhotoFrameByCategoryName(PipCID));
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SimilerTheme();
            MoreTheme();
        }
    }
}
