/*
 * Shows one color-splash theme in detail and lets the user either download its zip pack or, once
 * the pack is on storage, pick and crop a photo to open in the color-splash editor. onCreate reads
 * the theme id and type from the launching intent, loads that theme and a shuffled list of
 * color-splash records from the database, binds the views, then fills the preview, labels and
 * list. The download button's label doubles as state. "Download Now" starts a DownloadPipFrame
 * task, which fetches the zip into a temp folder, unzips it and switches the label to "  Select
 * ". "  Select  " starts the gallery pick, then the uCrop step, and finally the editor launch,
 * with the cropped bitmap kept in CommonUtilities statics. The static fields Cat, counter and
 * activity carry state across these steps and out to other screens.
 */
package com.zallatra.artworkselfie.Fragment.CreativeSplash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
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
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.adapter.CreativeMainAdapter;
import com.zallatra.artworkselfie.ModuleColorSplash.activities.CreativeColorSplashActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An AppCompatActivity that is its own click listener for the close icon, the progress overlay and
 * the download button. It is started through launch with a shared-element transition.
 */
public class ColorSplashDetailFragment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Key for both the image extra and the transition name. launch and bindDataContaint must use
     * the same string so that the shared element matches.
     */
    public static final String EXTRA_IMAGE = "DetailActivity:image";
    /**
     * Set to this instance in onCreate, so it holds the most recently created instance of this
     * screen.
     */
    public static AppCompatActivity activity;
    /**
     * onClick sets Cat and counter to 1 before the gallery pick. startCropActivity switches on
     * counter, and handleCropResult opens the editor only when Cat is 1.
     */
    public static int Cat = 0, counter = 0;
    /**
     * Request code for the gallery chooser, matched again in onActivityResult.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;

    /**
     * Content length of the current download, used as the divisor for the percent published from
     * doInBackground.
     */
    private int FileSize;
    /**
     * Bytes copied so far. It is reset to 0 after a completed copy so that the next download's
     * percent starts from zero.
     */
    private long totalSize = 0;
    /**
     * External storage root. It is prefixed to the SD-card and frames paths to build the temp zip
     * path and the unzip target.
     */
    private String path = Environment.getExternalStorageDirectory().toString();
    private String TAG = "MainActivity";

    /**
     * Stream, buffer, URL and connection used by DownloadPipFrame.doInBackground. They are
     * reassigned for each download.
     */
    private InputStream inputstream;
    private OutputStream outputstream;
    private byte dataArray[];
    private URL url;
    private URLConnection urlconnection;
    /**
     * Last percent reported by onProgressUpdate.
     */
    public int currentProgress;
    TextView txtMessage;
    TextView txtClose;
    ImageView fl_adplaceholder1;
    ImageView imageview;
    ProgressBar progressBar2;
    Notification notification;
    NotificationManager notificationManager;

    FrameLayout DetailMainImage;
    ImageView FramePreview, FramePreviewBlur;
    /**
     * Screen width in pixels, read in onCreate before findControls, which uses it to size the
     * preview frame.
     */
    int Width;
    ProgressBar circular_progress_bar;
    TextView AppName;
    TextView AddAppName;
    String Pipid;
    /**
     * Theme id from the "position" extra. It is used for the database lookup and is parsed as an
     * int when a download starts.
     */
    String pipId;
    DatabaseAdapter databaseAdapter;
    /**
     * Theme record for pipId. Its category and dir names build the download URL and the local
     * paths, and are saved to prefs on Select.
     */
    ShimmerBean theme;
    TextView ThemeName, ThemeCategoryName, DownloadNowText;
    RelativeLayout RL_download;
    ArrayList<String> arrayListStack;
    AppPrefs appPrefs;
    ImageView imgClose;
    RelativeLayout progress_dialog;
    LinearLayout LL_MainAddArea;
    /**
     * Value of the "themetype" extra.
     */
    String themetype;
    private ConnectionDetector cd;

    RecyclerView similar_theme_recyclerView;

    /**
     * Color-splash records in shuffled order, shown in the list under the preview.
     */
    ArrayList<ShimmerBean> arrayList;

    /**
     * Requests a native ad for BG_Native_KEY and, once it loads, renders it with the height-300
     * template into LL_MainAddArea, replacing whatever was there. It is called when a download
     * starts, so the ad appears inside the progress overlay while the zip is fetched.
     */
    public void NativeAddView() {
        final NativeAd nativeAd = new NativeAd(this, CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only an ad whose placement id matches the requested key is rendered; any other
                // ad leaves the area unchanged.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    View adView = NativeAdView.render(ColorSplashDetailFragment.this, nativeAd, NativeAdView.Type.HEIGHT_300);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_fragment_detail);
        try {
            // SDK setup and the ad counter run before any view work. A failure anywhere in this
            // outer try is caught and logged, which can leave later views unbound.
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization addOptimization = new AddOptimization(ColorSplashDetailFragment.this);

            // AddCounter is a static shared across screens, and loadADAudiounce runs on every
            // third increment, for example at the values 3, 6 and 9.
            CommonUtilities.AddCounter++;
            if (CommonUtilities.AddCounter % 3 == 0) {
                addOptimization.loadADAudiounce();
            }

            cd = new ConnectionDetector(ColorSplashDetailFragment.this);

            activity = this;
            Display display = getWindowManager().getDefaultDisplay();
            Width = display.getWidth();  // deprecated
            appPrefs = new AppPrefs(this);
            databaseAdapter = new DatabaseAdapter(this);
            // If the extras are missing or the lookup throws, theme can stay null. This
            // inner catch still lets the views be bound, and bindDataContaint catches its own
            // failures.
            try {
                arrayList = new ArrayList<>();
                arrayListStack = new ArrayList<>();
                pipId = getIntent().getStringExtra("position");
                themetype = getIntent().getStringExtra("themetype");
                theme = databaseAdapter.getColorSplashImage(pipId);
                // The list is shuffled, so its order differs each time the screen opens.
                arrayList.addAll(databaseAdapter.getAllColorSplashRecordByCategory());
                Collections.shuffle(arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // findControls must run first, because bindCategoryData and bindDataContaint use the
            // views it binds.
            findControls();
            bindCategoryData();
            bindDataContaint();

            //------------------Progress Bar---------------------------
            progress_dialog = (RelativeLayout) findViewById(R.id.progress_dialog);
            // The overlay views are bound only after the data binding. They are first used in
            // onClick and DownloadPipFrame, both of which run after onCreate returns.
            LL_MainAddArea = (LinearLayout) findViewById(R.id.LL_MainAddArea);
            imgClose = (ImageView) findViewById(R.id.imgClose);
            fl_adplaceholder1 = (ImageView) findViewById(R.id.fl_adplaceholder1);
            imageview = (ImageView) findViewById(R.id.imageview);
            progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
            txtMessage = (TextView) findViewById(R.id.txtMessage);
            txtClose = (TextView) findViewById(R.id.txtClose);
            AppName = (TextView) findViewById(R.id.AppName);
            AddAppName = (TextView) findViewById(R.id.AddAppName);

            // The close icon hides the progress overlay. Clicks on the overlay itself reach
            // onClick but match no case, so taps on it do nothing.
            imgClose.setOnClickListener(this);
            progress_dialog.setOnClickListener(this);
            //------------------Progress Bar---------------------------

        } catch (Exception re) {
            re.printStackTrace();
        }
    }

    /**
     * Shows arrayList as a vertical list through CreativeMainAdapter. It relies on findControls
     * having already bound the RecyclerView.
     */
    private void bindCategoryData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ColorSplashDetailFragment.this, LinearLayoutManager.VERTICAL, false);
        similar_theme_recyclerView.setLayoutManager(layoutManager);
        CreativeMainAdapter gridMainAdapter = new CreativeMainAdapter(ColorSplashDetailFragment.this, arrayList);
        similar_theme_recyclerView.setAdapter(gridMainAdapter);
    }

    /**
     * Fills the title, subtitle, preview image, button label and rating from theme. Everything
     * sits in one try, so a null theme or a missing extra stops the remaining steps and leaves the
     * layout's own defaults in place.
     */
    private void bindDataContaint() {
        try {
            final String CategoryName = theme.getCategoryName();
            final String PipName = theme.getDirName();

            ThemeName.setText(CategoryName);
            ThemeCategoryName.setText(PipName.replace(".zip", ""));
            final String MainURL = CategoryName.trim().replaceAll(" ", "%20");
            final String filename = PipName.trim();

            // Local folder where an unzipped pack is expected: the category with spaces removed,
            // then the dir name without ".zip". For example, category "Red Rose" and dir
            // "Rose1.zip" give ".../CreativeColorSplash/RedRose/Rose1".
            String MAinPath = CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + theme.getCategoryName().replace(" ", "") + "/" + theme.getDirName().replaceAll(".zip", "");
            // The pack counts as present when a .webp or .jpg named after the dir name exists in
            // that folder. In that case the image extra is treated as a local file path.
            if (CommonUtilities.isFileFound(MAinPath, theme.getDirName().replaceAll(".zip", ".webp")) || CommonUtilities.isFileFound(MAinPath, theme.getDirName().replaceAll(".zip", ".jpg"))) {
                ViewCompat.setTransitionName(FramePreviewBlur, EXTRA_IMAGE);
                Uri path = Uri.fromFile(new File(getIntent().getStringExtra(EXTRA_IMAGE)));

                Picasso.with(ColorSplashDetailFragment.this)
                        .load(path)
                        .into(FramePreviewBlur, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                // Otherwise the image extra is loaded as a remote URL. A spinner is made visible
                // after a 500 ms delay and is animated away by flyIn when the load succeeds.
                ViewCompat.setTransitionName(FramePreviewBlur, EXTRA_IMAGE);
                final ProgressBar mprogressBar = (ProgressBar) findViewById(R.id.circular_progress_bar);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set the visibility of loader to visible
                        mprogressBar.setVisibility(View.VISIBLE);
                    }
                }, 500);

                Picasso.with(ColorSplashDetailFragment.this)
                        .load(getIntent().getStringExtra(EXTRA_IMAGE))
                        .into(FramePreviewBlur, new Callback() {
                            @Override
                            public void onSuccess() {
                                // flyIn is retried once in the catch; if it throws again, the
                                // exception leaves onSuccess.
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

            // The label set here is the state that onClick reads. It is "  Select  ", with two
            // spaces on each side, when the pack is present, and "Download Now" otherwise; onClick
            // compares these exact strings.
            if (CommonUtilities.isFileFound(MAinPath, theme.getDirName().replaceAll(".zip", ".webp")) || CommonUtilities.isFileFound(MAinPath, theme.getDirName().replaceAll(".zip", ".jpg"))) {
                DownloadNowText.setText("  Select  ");
            } else {
                if (themetype.equalsIgnoreCase("Lock")) {
                    DownloadNowText.setText("Download Now");
                } else {
                    DownloadNowText.setText("Download Now");
                }
            }

            RatingBar YourRatings = (RatingBar) findViewById(R.id.YourRatings);
            try {
                // The rating shown is random rather than stored: 2 + 1.5 + nextFloat() falls in
                // [3.5, 4.5). For example, nextFloat 0.3 gives a rating of 3.8.
                Random r = new Random();
                float tempRating = 1.5f;
                DecimalFormat twoDForm = new DecimalFormat("#.#");
                tempRating = tempRating + r.nextFloat();
                float ratings = 2 + tempRating;
                YourRatings.setRating(ratings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the preview, list and download views and registers this activity as the download
     * button's listener.
     */
    private void findControls() {
        similar_theme_recyclerView = (RecyclerView) findViewById(R.id.similar_theme_recyclerView);
        DetailMainImage = (FrameLayout) findViewById(R.id.DetailMainImage);
        FramePreviewBlur = (ImageView) findViewById(R.id.FramePreviewBlur);
        FramePreview = (ImageView) findViewById(R.id.FramePreview);
        circular_progress_bar = (ProgressBar) findViewById(R.id.circular_progress_bar);
        ThemeName = (TextView) findViewById(R.id.ThemeName);
        ThemeCategoryName = (TextView) findViewById(R.id.ThemeCategoryName);
        DownloadNowText = (TextView) findViewById(R.id.DownloadNowText);
        RL_download = (RelativeLayout) findViewById(R.id.RL_download);
        // The preview frame is 120% of the screen width in height; for example, a 1080 px wide
        // screen gives a 1296 px tall frame.
        DetailMainImage.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Width * 120 / 100));

        DetailMainImage.setFocusable(true);

        RL_download.setOnClickListener(this);
    }


    /**
     * Starts this screen with a shared-element transition from transitionView. It passes the image
     * URL or path, the theme id as "position" and the theme type, which are the same keys onCreate
     * and bindDataContaint read.
     */
    public static void launch(Activity activity, View transitionView, String url, String PipId, String themetype) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                transitionView,
                EXTRA_IMAGE
        );
        Intent intent = new Intent(activity, ColorSplashDetailFragment.class);
        intent.putExtra(EXTRA_IMAGE, url);
        intent.putExtra("position", PipId);
        intent.putExtra("themetype", themetype);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    private static Animation animation;

    /**
     * Plays progress_fly_out on the view and, when the animation ends, removes the listener,
     * clears the animation and sets the view to GONE. The animation is held in a static field, so
     * a second call replaces the reference held for the first.
     */
    private void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(ColorSplashDetailFragment.this, R.anim.progress_fly_out);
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
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Close hides the progress overlay. The download button acts on its current label; "Please
     * Wait ..." matches neither branch, so taps during a download do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                CommonUtilities.flyOutQualityDialog(progress_dialog, ColorSplashDetailFragment.this);
                break;

            case R.id.RL_download:
                if (DownloadNowText.getText().equals("  Select  ")) {
                    // Stores the theme's category and dir names in prefs before the pick. It then
                    // sets Cat and counter so that the crop is square and the editor opens after
                    // cropping.
                    appPrefs.setPipId(theme.getCategoryName());
                    appPrefs.setPipName(theme.getDirName());

                    Cat = 1;
                    counter = 1;
                    pickFromGallery();
                } else if (DownloadNowText.getText().equals("Download Now")) {
                    DownloadNowText.setText("Please Wait ...");
                    arrayListStack = new ArrayList<>();
                    int position = Integer.parseInt(pipId);
                    CommonUtilities.flyinQualityDialog(progress_dialog, ColorSplashDetailFragment.this);
                    imgClose.setVisibility(View.INVISIBLE);
                    NativeAddView();

                    progressBar2.setVisibility(View.VISIBLE);
                    AppName.setText("Downloading...");
                    // The URL is colorSplashURL + PhotoFrame + category + "/" + dir name, with
                    // spaces written as %20. The file name keeps the %20 and the folder name drops
                    // spaces, matching the paths that doInBackground and onPostExecute build.
                    DownloadPipFrame downloadNewPipFrame = new DownloadPipFrame(
                            appPrefs.getColorSplashURL()
                                    + CommonUtilities.PhotoFrame + theme.getCategoryName().replace(" ", "%20")
                                    + "/" + theme.getDirName().replace(" ", "%20"),
                            theme.getDirName().replace(" ", "%20"), theme.getCategoryName().replaceAll(" ", "")
                    );
                    downloadNewPipFrame.execute();
                }
                break;
        }
    }

    /**
     * Downloads the theme zip off the main thread. Back on the main thread, it unzips the pack,
     * deletes the zip, posts a notification and resets the overlay and the button. Its fields hold
     * the URL, the %20-encoded file name and the space-free category folder.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL;
        String filename;

        String CategoryName;

        public DownloadPipFrame(String URL, String _filename, String categoryName) {
            this.MainURL = URL;
            this.filename = _filename;
            this.CategoryName = categoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                File file;
                // When offline, or when the temp zip already exists, nothing is fetched and
                // MainURL is still returned. onPostExecute then goes on to unzip whatever sits at
                // the temp path, and a missing file makes unzip throw, which leads to the error
                // branch.
                if (cd.isConnectingToInternet()) {
                    file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + CategoryName + "/temp/" + filename);
                    if (!file.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();

                        // The content length is read from this first connection, while the bytes
                        // come from url.openStream(), which opens a second one.
                        FileSize = urlconnection.getContentLength();

                        inputstream = new BufferedInputStream(url.openStream());

                        // isDirFound creates the category's temp folder if needed and returns the
                        // file path inside it.
                        outputstream = new FileOutputStream(isDirFound(filename, CategoryName));

                        int count;
                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize += count;
                            // Percent done from the bytes so far, computed in long arithmetic; for
                            // example, 512 of 2048 bytes gives 25.
                            publishProgress(String.valueOf((int) ((totalSize * 100) / FileSize)));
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
                // A null result sends onPostExecute to its error branch.
                return null;
            }
            return MainURL;
        }

        /**
         * Stores and logs the percent; no view in this screen displays it.
         */
        protected void onProgressUpdate(String... progress) {
            currentProgress = Integer.parseInt(progress[0]);
            Log.e("P :", "" + currentProgress);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Throwing here reuses the catch below, so a failed fetch resets the views the
                // same way a failed unzip does.
                if (result == null) {
                    throw new IOException("Download failed: " + MainURL);
                }
                Intent ii = new Intent();
                // The completion notification is posted only after extraction. FLAG_AUTO_CANCEL
                // removes it when tapped.
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, ii, 0);
                notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The notification uses the upload_completed layout and shows the theme name with
                // %20 and .zip removed; for example, "Rose%201.zip" shows as "Rose 1".
                notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.upload_completed);
                notification.contentIntent = contentIntent;
                notification.contentView.setTextViewText(R.id.status_text, "Theme Downloaded Successfully");
                notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " ").replace(".zip", ""));

                notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + CategoryName + "/temp/" + filename);
                // Unzips into the category folder, keeping entry paths relative to it. The zip is
                // deleted only if unzip returns without throwing.
                unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + CategoryName + "/");
                file.delete();
                notificationManager.notify(android.R.attr.id, notification);

                progressBar2.setVisibility(View.GONE);
                AppName.setText("Completed");
                imgClose.setVisibility(View.VISIBLE);
                // Switching the label to "  Select  " makes the next tap on the button go straight
                // to the gallery pick.
                DownloadNowText.setText("  Select  ");
                Log.e("Test D", "Services Stop");
            } catch (Exception e) {
                // On any failure the button returns to "Download Now" so the user can try again,
                // and the temp zip is deleted. Errors from that delete are ignored.
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Error");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Download Now");
                try {
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + CategoryName + "/temp/" + filename);
                    file.delete();
                } catch (Exception e2) {

                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the category's temp folder if it is missing, then returns the full path of filename
     * inside it, for example ".../CreativeColorSplash/RedRose/temp/Rose1.zip".
     */
    public String isDirFound(String filename, String CategoryName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + CategoryName + "/temp/");

        if (file2.exists() == false) {
            file2.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + CategoryName + "/temp/" + filename;
    }

    /**
     * Extracts every entry of zipFile under targetDirectory, creating folders as needed and
     * copying file data in 8 KB chunks. An entry that fails the canonical-path check, or whose
     * folder cannot be created, stops extraction with an exception, and files already written stay
     * on disk.
     */
    public void unzip(File zipFile, String targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            String targetPath = new File(targetDirectory).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // Reject entries that would be written outside the target directory
                String entryPath = file.getCanonicalPath();
                // An entry such as "../x.webp" resolves outside targetPath and is refused.
                // Comparing against targetPath plus a separator also refuses a sibling: with
                // target ".../RedRose", a path ".../RedRose2/a" starts with the target string but
                // not with ".../RedRose/".
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                }
                // Directory entries need only their own folder, while file entries need their
                // parent. This lets nested paths work even when the zip lists no directory
                // entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                // The inner finally closes each output file even when a read or write fails.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Base name of the crop output in the app cache; every crop overwrites the same
     * SampleCropImage.jpg.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";

    /**
     * A successful gallery pick goes on to cropping, a successful crop goes to handleCropResult,
     * and a uCrop error goes to handleCropError. Cancelled results do nothing here.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                final Uri selectedUri = result.getData();
                if (selectedUri != null) {
                    startCropActivity(result.getData());
                } else {
                    Toast.makeText(ColorSplashDetailFragment.this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(result);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(result);
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * Opens a chooser for any openable image; the result comes back with REQUEST_SELECT_PICTURE.
     */
    public void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }

    /**
     * Crops into the cache file as JPEG at quality 100 with the bottom controls shown, and counter
     * picks the ratio setup. onClick sets counter to 1, which gives a fixed 1:1 square. A counter
     * outside 1 to 4 starts uCrop with no options set here.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options;

        switch (counter) {
            case 1:
                uCrop = uCrop.withAspectRatio(1, 1);
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                uCrop = uCrop.withOptions(options);
                break;
            case 2:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                // Only 3:4 is offered, and it is selected by index 0.
                options.setAspectRatioOptions(0,
                        new AspectRatio("3:4", 3, 4));
                uCrop = uCrop.withOptions(options);

                break;
            case 3:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                // Index 2 makes "2:1" the starting ratio among the five offered.
                options.setAspectRatioOptions(2,
                        new AspectRatio("4:3", 4, 3),
                        new AspectRatio("16:9", 16, 9),
                        new AspectRatio("2:1", 2, 1),
                        new AspectRatio("7:3", 7, 3),
                        new AspectRatio("24:9", 24, 9));
                uCrop = uCrop.withOptions(options);
                break;
            case 4:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                // Free-style cropping lets the user drag the crop box to any ratio.
                options.setFreeStyleCropEnabled(true);
                uCrop = uCrop.withOptions(options);
                break;
        }

        uCrop.start(ColorSplashDetailFragment.this);
    }

    /**
     * Loads the cropped image into CommonUtilities.bitmap, makes a 10% copy for blurring, then
     * fits bitmap within the screen while keeping its ratio. For example, on a 1080 x 1920 screen
     * with a 3000 x 4000 crop, the blur copy is 300 x 400. Fitting by height then gives 1440 x
     * 1920, and fitting by width gives 1080 x 1440.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                CommonUtilities.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, CommonUtilities.bitmap.getWidth() * 10 / 100, CommonUtilities.bitmap.getHeight() * 10 / 100, false);

                Display display = getWindowManager().getDefaultDisplay();
                int w = display.getWidth();
                int h = display.getHeight();

                // Portrait images are fitted by height first and all others by width first. The
                // second check catches a side that the first step left too big.
                if (CommonUtilities.bitmap.getHeight() > CommonUtilities.bitmap.getWidth()) {
                    if (CommonUtilities.bitmap.getHeight() > h) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * h / CommonUtilities.bitmap.getHeight()), h, false);
                    }
                    if (CommonUtilities.bitmap.getWidth() > w) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, w, CommonUtilities.bitmap.getHeight() * w / CommonUtilities.bitmap.getWidth(), false);
                    }
                } else {
                    if (CommonUtilities.bitmap.getWidth() > w) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, w, CommonUtilities.bitmap.getHeight() * w / CommonUtilities.bitmap.getWidth(), false);
                    }
                    if (CommonUtilities.bitmap.getHeight() > h) {
                        CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * h / CommonUtilities.bitmap.getHeight()), h, false);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the path started from the Select button sets Cat to 1, so only then is the
            // bitmap saved as Orizanal and the editor opened with the cropped uri.
            if (Cat == 1) {
                CommonUtilities.Orizanal = CommonUtilities.bitmap;
                CreativeColorSplashActivity.startWithUri(ColorSplashDetailFragment.this, resultUri);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            // After one second both the preview screen and this one are closed, so Back from the
            // editor does not return here. A failure to close the preview screen is caught and
            // logged.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        CreativeSplashPreviewFragment.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }, 1000);
        } else {
            Toast.makeText(ColorSplashDetailFragment.this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows uCrop's error message, or a generic message when the result carries none.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(ColorSplashDetailFragment.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ColorSplashDetailFragment.this, "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }
}
