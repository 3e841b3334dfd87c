/*
 * Shows the detail screen for one picture-in-picture frame pack and lets the user either download
 * it or use it. onCreate loads the pack's record and a shuffled list of all records from
 * DatabaseAdapter, binds the views, and labels the button "Download Now" or "  Select  " depending
 * on whether s_smallpreview.jpg exists in the pack's local folder. Download goes through onClick
 * to DownloadPipFrame, which fetches a zip into a temp folder; onPostExecute then unzips it into
 * the category folder and switches the button to Select. Select stores the pack in AppPrefs, opens
 * the gallery and then uCrop, and handleCropResult scales the crop into CommonUtilities.bitmap
 * before opening PipFrameActivity. The static fields counter and Cat carry the choice made in
 * onClick over to the crop callbacks.
 */
package com.zallatra.artworkselfie.Fragment.PIP;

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
import android.view.ViewGroup;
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
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PipBean;
import com.zallatra.artworkselfie.Fragment.PIP.adapter.PIPMainAdapter;
import com.zallatra.artworkselfie.ModulePIP.activities.PipFrameActivity;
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
 * Although the name says fragment, this is an activity. It acts as its own click listener for
 * imgClose, progress_dialog and RL_download, and onClick tells them apart by view id.
 */
public class PIPDetailFragment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Chooses the crop preset in startCropActivity. The Select branch of onClick sets it to 1,
     * which gives a fixed square crop.
     */
    public static int counter = 0;
    /**
     * Serves two purposes: it is the intent extra key for the preview image, and it is the
     * shared-element transition name used by launch and bindDataContaint.
     */
    public static final String EXTRA_IMAGE = "DetailActivity:image";
    /**
     * Base name of the crop output file in the cache directory; startCropActivity appends ".jpg",
     * so each crop overwrites the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Request code for the gallery chooser; onActivityResult compares against it to decide whether
     * to start cropping.
     */
    private static final int REQUEST_SELECT_PICTURE = 1;
    public static AppCompatActivity activity;
    /**
     * Set to 1 in the Select branch. handleCropResult opens PipFrameActivity only when this equals
     * 1.
     */
    public static int Cat = 0;
    TextView txtClose;
    ImageView fl_adplaceholder1;

    NotificationManager notificationManager;
    Notification notification;
    TextView txtMessage, AppName, AddAppName;
    ImageView imgClose;
    ProgressBar progressBar2;
    RelativeLayout progress_dialog;
    RelativeLayout RL_download;
    FrameLayout DetailMainImage;
    ImageView FramePreview, FramePreviewBlur;
    ImageView imageview;
    RecyclerView similar_theme_recyclerView;
    TextView ThemeName, ThemeCategoryName, DownloadNowText;
    ProgressBar circular_progress_bar;
    /**
     * Content length reported by the connection; it is the divisor for the progress percentage in
     * doInBackground.
     */
    private int FileSize;
    /**
     * Running count of bytes written for the current download. It is reset to 0 after a completed
     * copy so that the next download starts counting from zero.
     */
    private long totalSize = 0;
    String Pipid;
    /**
     * External storage root, used as the prefix for every temp and unzip path in DownloadPipFrame.
     */
    private String path = Environment.getExternalStorageDirectory().toString();
    private String TAG = "MainActivity";
    DatabaseAdapter databaseAdapter;
    String themetype;

    private static Animation animation;
    public int currentProgress;
    private URL url;
    private URLConnection urlconnection;
    /**
     * The buffer and streams are held as fields but are used only inside
     * DownloadPipFrame.doInBackground.
     */
    private byte[] dataArray;
    private InputStream inputstream;
    private OutputStream outputstream;
    /**
     * Screen width in pixels, read in onCreate before findControls, which uses it to size the
     * preview frame.
     */
    int Width;
    /**
     * Every PIP record in shuffled order; the same list instance is handed to PIPMainAdapter for
     * the similar-items list.
     */
    ArrayList<PipBean> arrayList;
    PipBean pipBean;
    ArrayList<String> arrayListStack;
    LinearLayout LL_MainAddArea;
    AppPrefs appPrefs;
    private ConnectionDetector cd;
    /**
     * Value of the "position" extra. It is used to look up pipBean and is parsed as an int when
     * Download is tapped.
     */
    String pipId;

    /**
     * Requests one native ad, and once it loads, renders it at the 300 height type into
     * LL_MainAddArea. It is called only from the Download branch of onClick, after onCreate has
     * bound LL_MainAddArea; errors, clicks and impressions are ignored.
     */
    public void NativeAddView() {
        final NativeAd nativeAd = new NativeAd(PIPDetailFragment.this, CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Prefixing the key with "" turns it into a String so it can be compared with the
                // loaded ad's placement id.
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    View adView = NativeAdView.render(PIPDetailFragment.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");

                    // Each Download tap loads a new ad, so the old views are cleared first and
                    // only the latest ad stays visible.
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

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_fragment_detail);
        // All setup sits in one try block, so a failure part-way is only logged and the screen
        // stays partly bound.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(PIPDetailFragment.this);
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            new AddOptimization(PIPDetailFragment.this);

            // AddCounter is a global count of detail screens opened; on every third one (3, 6, 9,
            // …) loadADAudiounce is called.
            CommonUtilities.AddCounter++;
            if (CommonUtilities.AddCounter % 3 == 0) {
                AddOptimization.loadADAudiounce();
            }
            cd = new ConnectionDetector(PIPDetailFragment.this);
            activity = PIPDetailFragment.this;
            Display display = getWindowManager().getDefaultDisplay();
            Width = display.getWidth();

            appPrefs = new AppPrefs(PIPDetailFragment.this);
            databaseAdapter = new DatabaseAdapter(PIPDetailFragment.this);
            // If the database lookup throws, pipBean stays null and arrayList may be empty;
            // bindDataContaint then fails inside its own try block instead of crashing onCreate.
            try {
                arrayList = new ArrayList<>();
                arrayListStack = new ArrayList<>();

                pipId = getIntent().getStringExtra("position");
                themetype = getIntent().getStringExtra("themetype");
                pipBean = databaseAdapter.getPIPImage(pipId);
                arrayList.addAll(databaseAdapter.getAllPIPRecordByCategory());
                // Shuffling makes the list below show the records in a different order on each
                // visit.
                Collections.shuffle(arrayList);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // findControls must run first because the two bind methods use the views and Width it
            // sets up.
            findControls();
            bindCategoryData();

            bindDataContaint();

            // These views are bound after the bind methods because only onClick and the download
            // callbacks use them.
            progress_dialog = (RelativeLayout) findViewById(R.id.progress_dialog);
            LL_MainAddArea = (LinearLayout) findViewById(R.id.LL_MainAddArea);
            imgClose = (ImageView) findViewById(R.id.imgClose);
            fl_adplaceholder1 = (ImageView) findViewById(R.id.fl_adplaceholder1);
            imageview = (ImageView) findViewById(R.id.imageview);
            progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
            txtMessage = (TextView) findViewById(R.id.txtMessage);
            txtClose = (TextView) findViewById(R.id.txtClose);
            AppName = (TextView) findViewById(R.id.AppName);
            AddAppName = (TextView) findViewById(R.id.AddAppName);

            imgClose.setOnClickListener(PIPDetailFragment.this);
            progress_dialog.setOnClickListener(PIPDetailFragment.this);
        } catch (Exception re) {
            re.printStackTrace();
        }
    }

    /**
     * Shows arrayList in a vertical RecyclerView through PIPMainAdapter. arrayList is already
     * filled when this runs, so the adapter starts with the full shuffled list.
     */
    private void bindCategoryData() {

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(PIPDetailFragment.this, LinearLayoutManager.VERTICAL, false);
        similar_theme_recyclerView.setLayoutManager(layoutManager);

        PIPMainAdapter gridMainAdapter = new PIPMainAdapter(PIPDetailFragment.this, arrayList);
        similar_theme_recyclerView.setAdapter(gridMainAdapter);

    }


    /**
     * Fills in the names, works out the pack's local folder, picks the preview source and button
     * label, and sets a random rating. Any exception is logged, leaving the remaining views unset.
     */
    private void bindDataContaint() {
        try {
            String CategoryName = pipBean.getCategoryName();
            String PipName = pipBean.getDirName();
            ThemeName.setText(CategoryName);
            // The directory name is shown without its extension, so "Abc.zip" appears as "Abc".
            ThemeCategoryName.setText(PipName.replace(".zip", ""));


            CategoryName.trim().replaceAll(" ", "%20");
            PipName.trim();
            // The folder is built from the category name with spaces removed plus the directory
            // name without ".zip", the same layout that onPostExecute unzips into.
            String path = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + pipBean.getCategoryName().replace(" ", "") + "/" + pipBean.getDirName().replaceAll(".zip", "");


            // When the preview file exists, the pack is already unpacked and the extra is treated
            // as a local file path; otherwise the else branch loads it as a remote URL with a
            // spinner.
            if (CommonUtilities.isFileFound(path, "s_smallpreview.jpg")) {

                // Must match the name passed to makeSceneTransitionAnimation in launch so the
                // shared-element animation lands on this view.
                ViewCompat.setTransitionName(FramePreviewBlur, EXTRA_IMAGE);
                File imgFile = new File(getIntent().getStringExtra(EXTRA_IMAGE));
                Uri imagePath = Uri.fromFile(imgFile);
                Picasso.with(PIPDetailFragment.this)
                        .load(imagePath)
                        .into(FramePreviewBlur, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });

            } else {
                ViewCompat.setTransitionName(FramePreviewBlur, EXTRA_IMAGE);
                final ProgressBar mprogressBar = findViewById(R.id.circular_progress_bar);
                // The spinner is shown only after 500 ms, so a fast load is less likely to flash
                // it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mprogressBar.setVisibility(View.VISIBLE);
                    }
                }, 500);
                Picasso.with(PIPDetailFragment.this)
                        .load(getIntent().getStringExtra(EXTRA_IMAGE))
                        .into(FramePreviewBlur, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                                try {
                                    // On a successful load the spinner animates out and is hidden;
                                    // flyIn is retried once if the first call throws.
                                    flyIn(mprogressBar);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    flyIn(mprogressBar);
                                }


                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
            // The label text doubles as state: onClick compares it exactly, including the two
            // spaces around "Select", so any change here must also be made there.
            if (CommonUtilities.isFileFound(path, "s_smallpreview.jpg")) {

                DownloadNowText.setText("  Select  ");
            } else {
                // themetype comes from the launch extra. If it is null, this call throws and the
                // outer catch skips the rating below.
                if (themetype.equalsIgnoreCase("Lock")) {
                    DownloadNowText.setText("Download Now");
                } else {
                    DownloadNowText.setText("Download Now");
                }
            }
            RatingBar YourRatings = (RatingBar) findViewById(R.id.YourRatings);
            try {
                Random r = new Random();
                DecimalFormat df = new DecimalFormat("#.#");
                // 1.5 + nextFloat() + 2 always gives a value from 3.5 up to (but not including)
                // 4.5; for example, nextFloat 0.25 gives 3.75.
                float rat = 1.5f + r.nextFloat() + 2;
                YourRatings.setRating(rat);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views used by the bind methods and makes RL_download clickable. It sizes
     * DetailMainImage to full width with a height of 120% of Width, so a 1080 px wide screen gives
     * 1296 px.
     */
    private void findControls() {
        similar_theme_recyclerView = findViewById(R.id.similar_theme_recyclerView);
        DetailMainImage = findViewById(R.id.DetailMainImage);

        FramePreviewBlur = findViewById(R.id.FramePreviewBlur);
        FramePreview = findViewById(R.id.FramePreview);
        circular_progress_bar = findViewById(R.id.circular_progress_bar);
        ThemeName = findViewById(R.id.ThemeName);
        ThemeCategoryName = findViewById(R.id.ThemeCategoryName);
        DownloadNowText = findViewById(R.id.DownloadNowText);
        RL_download = findViewById(R.id.RL_download);
        DetailMainImage.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (Width * 120) / 100));
        DetailMainImage.setFocusable(true);
        RL_download.setOnClickListener(this);

    }


    /**
     * Starts this activity with a shared-element transition from transitionView. url goes into
     * EXTRA_IMAGE, PipId into "position", and themetype under its own key; onCreate and
     * bindDataContaint read all three.
     */
    public static void launch(Activity activity, View transitionView, String url, String PipId, String themetype) {

        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, transitionView, EXTRA_IMAGE);
        Intent intent = new Intent(activity, PIPDetailFragment.class);
        intent.putExtra(EXTRA_IMAGE, url);
        intent.putExtra("position", PipId);
        intent.putExtra("themetype", themetype);

        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }


    /**
     * Plays progress_fly_out on the view and, when it ends, removes the listener, clears the
     * animation and sets the view to GONE. Attaching the listener after startAnimation still works
     * because the end callback arrives later.
     */
    private void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(this, R.anim.progress_fly_out);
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


    @Override
    public void onClick(View v) {

        // Only imgClose and RL_download have cases; a tap on progress_dialog matches neither and
        // does nothing.
        switch (v.getId()) {
            case R.id.imgClose:
                CommonUtilities.flyOutQualityDialog(progress_dialog, PIPDetailFragment.this);
                break;

            case R.id.RL_download:

                // The branch depends on the current label, which bindDataContaint sets and
                // onPostExecute flips to "  Select  " after a successful download.
                if (DownloadNowText.getText().equals("  Select  ")) {

                    // Stores the category name and the directory name without ".zip" in AppPrefs
                    // for the frame screen opened after cropping.
                    appPrefs.setPipId(pipBean.getCategoryName());
                    appPrefs.setPipName(pipBean.getDirName().replace(".zip", ""));
                    // Cat = 1 lets handleCropResult open PipFrameActivity, and counter = 1 makes
                    // startCropActivity use a fixed 1:1 crop.
                    Cat = 1;
                    counter = 1;

                    pickFromGallery();

                } else if (DownloadNowText.getText().equals("Download Now")) {

                    // With the label changed, neither branch matches, so further taps are ignored
                    // until onPostExecute sets the label again.
                    DownloadNowText.setText("Please Wait ...");
                    arrayListStack = new ArrayList<>();
                    int PosPip = Integer.parseInt(pipId);

                    // Shows the progress dialog and hides its close button until onPostExecute
                    // makes it visible again.
                    CommonUtilities.flyinQualityDialog(progress_dialog, PIPDetailFragment.this);
                    imgClose.setVisibility(View.INVISIBLE);
                    NativeAddView();
                    progressBar2.setVisibility(View.VISIBLE);

                    AppName.setText("Downloading...");

                    // Spaces become %20 in both the URL and the temp file name, but are removed
                    // from the category folder name. For category "Love Frames" and dir "Red
                    // Heart.zip", the URL ends in Love%20Frames/Red%20Heart.zip and the file is
                    // LoveFrames/temp/Red%20Heart.zip.
                    new DownloadPipFrame(CommonUtilities.PIPData+ pipBean.getCategoryName().replace(" ", "%20") + "/" + pipBean.getDirName().replace(" ", "%20"),
                            pipBean.getDirName().replace(" ", "%20"), pipBean.getCategoryName().replaceAll(" ", "")).execute();


                }
                break;
        }
    }

    /**
     * Creates the category's temp folder, including any missing parents, and returns the full path
     * for filename inside it. If mkdirs fails, the later FileOutputStream throws and
     * doInBackground catches it.
     */
    public String isDirFound(String filename, String CategoryName) {

        String path1 = Environment.getExternalStorageDirectory().toString();
        File file2 = new File(path1 + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + CategoryName + "/temp/");
        if (!file2.exists()) {
            file2.mkdirs();
        }

        return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + CategoryName + "/temp/" + filename;
    }

    /**
     * Downloads one zip on a background thread and unpacks it on completion. The execute arguments
     * are not used; all inputs come from the constructor.
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {


        String MainURL, filename, CategoryName;

        public DownloadPipFrame(String url, String _filename, String categoryName) {
            MainURL = url;
            filename = _filename;
            CategoryName = categoryName;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... F_url) {
            try {
                // If the device is offline or the temp file already exists, nothing is fetched,
                // but onPostExecute still goes on to unzip that path.
                if (cd.isConnectingToInternet()) {

                    // This path must match the one isDirFound returns and the one onPostExecute
                    // unzips and deletes.
                    File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + CategoryName + "/temp/" + filename);
                    if (!file2.exists()) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];
                        url = new URL(MainURL);
                        // This connection is used only to read the content length; the data is
                        // read from a second stream opened with openStream.
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();

                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(filename, CategoryName));
                        int count;
                        while ((count = inputstream.read(dataArray)) != -1) {
                            totalSize = totalSize + count;
                            // The percentage is computed in long arithmetic; for example, 512000
                            // of 2048000 bytes gives 25.
                            publishProgress("" + (int) ((totalSize * 100 / FileSize)));
                            outputstream.write(dataArray, 0, count);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();
                        // Reset only after a completed copy, so the next download's percentage
                        // starts from zero.
                        totalSize = 0;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is always MainURL; onPostExecute only passes it on to super.
            return MainURL;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The percentage is only stored and logged; no view shows it.
            currentProgress = Integer.parseInt(progress[0]);
            Log.e("P :", "" + currentProgress);
        }


        @Override
        @SuppressLint("NewApi")
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Intent notificationIntent1 = new Intent();
                PendingIntent pintent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent1, 0);
                // Built with the legacy constructor and a custom RemoteViews layout;
                // FLAG_AUTO_CANCEL dismisses it on tap, and the PendingIntent wraps an empty
                // intent.
                notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                notification.contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.upload_completed);
                notification.contentIntent = pintent;
                notification.contentView.setTextViewText(R.id.status_text, "Theme Downloaded Successfully");
                notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " ").replace(".zip", ""));

                notificationManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
                notificationManager.notify(android.R.attr.id, notification);

                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + CategoryName + "/temp/" + filename);
                // Unzipping into the category folder means the zip's own entry paths decide the
                // pack subfolder where bindDataContaint later looks for s_smallpreview.jpg.
                unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + CategoryName + "/");
                // The zip is deleted only after unzip returns; if unzip throws, the catch block
                // deletes it instead.
                file.delete();

                progressBar2.setVisibility(View.GONE);
                AppName.setText("Completed");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("  Select  ");

                Log.e("Test D", "Services Stop");

            } catch (Exception e) {
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Error");
                imgClose.setVisibility(View.VISIBLE);
                DownloadNowText.setText("Download Now");
                try {
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + CategoryName + "/temp/" + filename);
                    file.delete();
                } catch (Exception ee) {

                }
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads entries one after another and writes each under path, creating parent folders as
     * needed. It throws IOException for any entry whose canonical path falls outside path (such as
     * "../x") or whose folder cannot be created. Bytes are copied in 8 KB chunks, and the finally
     * block closes the stream on every exit, including the normal return.
     */
    public void unzip(File file, String path) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            byte[] buffer = new byte[8 * 1024];

            while (true) {
                ZipEntry ze = zis.getNextEntry();
                // A null entry means the archive is finished; returning here still runs the outer
                // finally and closes the stream.
                if (ze == null)
                    return;

                File f = new File(path, ze.getName());
                // Entries must not escape the target directory
                if (!f.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }
                File dir = ze.isDirectory() ? f : f.getParentFile();

                // mkdirs runs only when the folder is missing. Directory entries stop here once
                // their folder exists, and file entries go on to be written.
                if (dir.isDirectory() || dir.mkdirs()) {
                    if (ze.isDirectory())
                        continue;
                } else {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                FileOutputStream fout = new FileOutputStream(f);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so each loop copies exactly one file.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCropActivity(data.getData());
                } else {
                    Toast.makeText(PIPDetailFragment.this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {

                handleCropResult(data);


            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {

            handleCropError(data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a chooser for openable images; the chosen Uri comes back to onActivityResult with
     * REQUEST_SELECT_PICTURE.
     */
    public void pickFromGallery() {
        Intent intent = new Intent();
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        // Launching the Intent
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);

    }

    /**
     * Crops into the cache file. counter picks the preset: 1 is a fixed square, 2 offers only 3:4,
     * 3 offers five ratios with index 2 ("2:1") selected by default, and 4 allows a freestyle
     * crop. Any other value leaves uCrop's defaults.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;
        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));


        UCrop.Options options = new UCrop.Options();
        switch (counter) {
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
                options.setAspectRatioOptions(0,
                        new AspectRatio("3:4", 3, 4));
                uCrop = uCrop.withOptions(options);
                break;
            case 3:
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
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

        // The result comes back to onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(PIPDetailFragment.this);

    }

    /**
     * Loads the crop into the shared CommonUtilities.bitmap and scales it so it covers the screen:
     * first shrinking to fit, then growing until both sides reach the screen size. Integer
     * division truncates each new side. A 15% copy is then made as BlurBitmap. When Cat is 1,
     * PipFrameActivity opens, and after 1000 ms this and two other activities are finished.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                CommonUtilities.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                Display display = getWindowManager().getDefaultDisplay();
                int w = display.getWidth();
                int h = display.getHeight();
                // A taller-than-wide crop takes this branch. For example, on a 1080x1920 screen a
                // 1500x3000 crop becomes 960x1920, then 1080x2160.
                if (CommonUtilities.bitmap.getHeight() > CommonUtilities.bitmap.getWidth()) {

                    if (CommonUtilities.bitmap.getHeight() > h) {
                        CommonUtilities.bitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * h) / CommonUtilities.bitmap.getHeight(), h);
                    }

                    if (CommonUtilities.bitmap.getWidth() > w) {
                        CommonUtilities.bitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, w, (CommonUtilities.bitmap.getHeight() * w) / CommonUtilities.bitmap.getWidth());
                    }

                    if (CommonUtilities.bitmap.getWidth() < w) {
                        CommonUtilities.bitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, w, (CommonUtilities.bitmap.getHeight() * w) / CommonUtilities.bitmap.getWidth());
                    }

                    if (CommonUtilities.bitmap.getHeight() < h) {
                        CommonUtilities.bitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * h) / CommonUtilities.bitmap.getHeight(), h);
                    }


                } else {
                    // Square and wide crops take this branch. A 1000x1000 square on a 1080x1920
                    // screen grows to 1080x1080, then to 1920x1920.
                    if (CommonUtilities.bitmap.getWidth() > w) {
                        CommonUtilities.bitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, w, (CommonUtilities.bitmap.getHeight() * w) / CommonUtilities.bitmap.getWidth());
                    }

                    if (CommonUtilities.bitmap.getHeight() > h) {
                        CommonUtilities.bitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * h) / CommonUtilities.bitmap.getHeight(), h);
                    }

                    if (CommonUtilities.bitmap.getWidth() < w) {
                        CommonUtilities.bitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, w, (CommonUtilities.bitmap.getHeight() * w) / CommonUtilities.bitmap.getWidth());
                    }

                    if (CommonUtilities.bitmap.getHeight() < h) {
                        CommonUtilities.bitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * h) / CommonUtilities.bitmap.getHeight(), h);
                    }

                }
                // 15% of each side; a 1920x1920 bitmap gives 288x288.
                CommonUtilities.BlurBitmap = CommonUtilities.scaleBitmap(CommonUtilities.bitmap, (CommonUtilities.bitmap.getWidth() * 15) / 100, (CommonUtilities.bitmap.getHeight() * 15) / 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This still runs if scaling threw, using whatever bitmap was assigned last.
            if (Cat == 1) {
                CommonUtilities.Orizanal = CommonUtilities.bitmap;
                PipFrameActivity.startWithUri(PIPDetailFragment.this, resultUri);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            // Each finish call has its own try, so a null or already-finished static activity does
            // not stop the others or this one from finishing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        DPSTAtusPreviewFragment.activity.finish();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        CategoryWisePIPPreviewFragment.activity.finish();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    finish();
                }
            }, 1000);
        } else {
            Toast.makeText(PIPDetailFragment.this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows uCrop's error message when the result carries one, and a generic toast otherwise.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(PIPDetailFragment.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PIPDetailFragment.this, "Unexpected error", Toast.LENGTH_SHORT).show();
        }
    }

}
