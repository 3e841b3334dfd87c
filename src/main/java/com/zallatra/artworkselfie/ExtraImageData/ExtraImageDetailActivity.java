/*
 * Shows one picture full-width over a blurred copy of itself, with a banner ad below and a
 * three-column grid of further pictures from the database. onCreate picks the picture's source
 * from the static CommonUtilities.ExtraImageTag: "ExtraImageTag" loads a remote URL held in
 * appPrefs, any other value decodes a Base64 text file already stored under ReadyImage. Tapping a
 * grid item saves its names in appPrefs, sets the tag to "ReadyImage" and runs DownloadReadyFrame,
 * which stores the text file and then starts a new instance of this activity that takes the local
 * branch. On the remote branch the download button runs DownloadPipFrame, which copies the picture
 * into the OFilter/Gallery folder while an overlay with a native ad shows progress text. Both
 * download tasks share the activity's stream, buffer and byte-count fields.
 */
package com.zallatra.artworkselfie.ExtraImageData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.CategoryReadyImage;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * One click listener serves the back, share, download and close views; onClick tells them apart by
 * view id.
 */
public class ExtraImageDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView CropImage;
    ImageView ImgDownload;
    AppPrefs appPrefs;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Screen width in pixels, read in onCreate before FindControls, which uses it as the height of
     * LL_Main so the picture area is square.
     */
    int DisplayWidth;
    LinearLayout LL_ImageCrop;
    /**
     * Last percentage published by DownloadPipFrame; it is only logged.
     */
    public int currentProgress;
    /**
     * Running byte count of the current copy, shared by both download tasks and set back to 0 once
     * a copy completes.
     */
    private long totalSize = 0;
    /**
     * Content length reported by the server; URLConnection reports -1 when it is unknown, and the
     * percentage is then skipped.
     */
    private int FileSize;
    FrameLayout LL_Main;
    /**
     * The stream, buffer, URL and connection fields below are reassigned by each doInBackground
     * run of either download task.
     */
    private InputStream inputstream;
    ImageView blurImage,imgButtonBack, imgButtonShare;
    LinearLayout LL_MainAddArea;
    private byte[] dataArray;
    private OutputStream outputstream;
    TextView AppName;
    ProgressBar progressBar2;
    String Pipid;
    private ConnectionDetector cd;
    private URL url;
    private URLConnection urlconnection;
    RelativeLayout progress_dialog;
    ImageView imgClose;
    /**
     * External storage root, read once when the class loads; every local path in this class starts
     * with it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    ProgressDialog dia;
    ProgressBar progress_bar;

    /**
     * Order matters: the layout must be set and DisplayWidth read before FindControls binds the
     * views, and the views must be bound before either branch touches progress_bar, CropImage or
     * ImgDownload.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_image_detail);
        // The Facebook SDK is set up here, before BannerAdd creates its ad views at the end of
        // onCreate.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

        new AddOptimization(this);
        AddOptimization.loadADAudiounce();

        cd = new ConnectionDetector(this);
        appPrefs = new AppPrefs(this);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();

        FindControls();


        // The static tag decides the source: "ExtraImageTag" means the remote URL saved in
        // appPrefs, while any other value, such as the "ReadyImage" set by a grid click, means the
        // local Base64 file.
        if (CommonUtilities.ExtraImageTag.equals("ExtraImageTag")) {
            // Glide decodes the URL as a Bitmap and sets it into CropImage; the listener only adds
            // the blurred background.
            Glide.with(this).load(appPrefs.getIsExtraURL())
                    .asBitmap()

                    .listener(new RequestListener<String, Bitmap>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; the spinner is not
                            // hidden on this path.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false below lets Glide still put the bitmap into
                            // CropImage, while this callback hides the spinner and fills the
                            // blurred view.
                            progress_bar.setVisibility(View.GONE);
                            blurImage.setImageBitmap(CommonUtilities.fastblur(resource, 1f, 20));
                            return false;
                        }

                    }).into(CropImage);
            // Same name DownloadPipFrame writes: category trimmed with spaces removed, then the
            // pip name with no separator. For example, "Sky Art" and "a.jpg" give
            // "/OFilter/Gallery/SkyArta.jpg". The download button shows only while that file is
            // missing.
            File file = new File(path + "/OFilter/Gallery/" + appPrefs.getCategoryName().trim().replaceAll(" ", "") + appPrefs.getPipName());

            if (file.exists()) {
                ImgDownload.setVisibility(View.GONE);
            } else {
                ImgDownload.setVisibility(View.VISIBLE);
            }
        } else {
            // The local branch hides the download button because the picture is already stored,
            // and it shows the spinner until the delayed blur runs.
            progress_bar.setVisibility(View.VISIBLE);
            try {
                ImgDownload.setVisibility(View.GONE);

                // Reads ReadyImage/<category>/<name> with ".jpg" swapped for ".txt", so "b.jpg"
                // reads "b.txt". The category keeps its spaces here, as DownloadReadyFrame does
                // when it writes. The marker text is removed before decoding.
                byte[] byteArray = Base64.decode(readFileAsBase64String(path+ CommonUtilities.SDCardPath+ CommonUtilities.frames +"ReadyImage/" + appPrefs.getCategoryName() + "/" + appPrefs.getPipName().replace(".jpg", ".txt")), Base64.DEFAULT);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // ARGB_8888 asks for full 32-bit colour in the decoded bitmap.
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opt);

                // The decoded bitmap is also kept in the static CommonUtilities.bitmap, which the
                // delayed runnable reads.
                CommonUtilities.bitmap=b;
                CropImage.setImageBitmap(b);
                // The blur and the hiding of the spinner run on the main thread 1500 ms after the
                // picture is set.
                Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                            blurImage.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.bitmap, 1f, 20));
                            progress_bar.setVisibility(View.GONE);


                    }

                }, 1500);


            } catch (Exception e) {
                // Any failure here, such as a missing file or undecodable text, is only printed;
                // the spinner stays visible and no blur is posted.
                e.printStackTrace();
            }

        }

        BannerAdd();
    }
    /**
     * Tries a Facebook banner first; only its onError builds a Google Mobile Ads SMART_BANNER, so
     * at most one network's view is added per attempt. Exceptions from either setup are swallowed
     * and leave the container empty.
     */
    private void BannerAdd() {
        try {
            final RelativeLayout BannerContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, CommonUtilities.BG_BANNER_ON_HOME, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    try {
                        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ExtraImageDetailActivity.this);
                        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

                        // Test device registration from CommonUtilities is added to the Google
                        // request.
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
                        adView.loadAd(adRequest);

                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try {
                                    // Clearing first keeps a single banner in the container when
                                    // the Google view finishes loading.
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
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The Facebook view is added only after it has loaded, so a failed request
                    // never occupies the container.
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

    /**
     * Binds every view, registers this activity as click listener, sizes the picture area, sets a
     * placeholder blur and fills the grid from the database. It must run after DisplayWidth is
     * read.
     */
    private void FindControls() {
        LL_Main = (FrameLayout) findViewById(R.id.LL_Main);
        blurImage = (ImageView)findViewById(R.id.blurImage);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        LL_ImageCrop = (LinearLayout) findViewById(R.id.LL_ImageCrop);
        CropImage = (ImageView) findViewById(R.id.CropImage);
        imgButtonBack = (ImageView) findViewById(R.id.imgButtonBack);
        imgButtonShare = (ImageView) findViewById(R.id.imgButtonShare);
        ImgDownload = (ImageView) findViewById(R.id.ImgDownload);

        RecyclerView mainPip = (RecyclerView) findViewById(R.id.AppAddRecyclerView);

        TextView txtSimilarThemeMore = (TextView) findViewById(R.id.txtSimilarThemeMore);
        imgButtonBack.setOnClickListener(this);
        imgButtonShare.setOnClickListener(this);
        ImgDownload.setOnClickListener(this);

        progress_dialog = (RelativeLayout) findViewById(R.id.progress_dialog);
        LL_MainAddArea = (LinearLayout) findViewById(R.id.LL_MainAddArea);
        imgClose = (ImageView)findViewById(R.id.imgClose);
        progressBar2 = (ProgressBar)findViewById(R.id.progressBar2);
        AppName = (TextView)findViewById(R.id.AppName);

        progress_dialog.setOnClickListener(this);
        imgClose.setOnClickListener (this);

        // Height equals the screen width, so a 1080-pixel-wide screen gives a 1080 × 1080 area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth);
        LL_Main.setLayoutParams(params);

        // The blurred banner1 drawable is a placeholder; both onCreate branches later replace it
        // with a blur of the real picture.
        Bitmap image = BitmapFactory.decodeResource(getResources(),R.drawable.banner1);
        blurImage.setImageBitmap(CommonUtilities.fastblur(image, 1f,20));

        DatabaseAdapter databaseAdapter = new DatabaseAdapter(this);
        ArrayList<CategoryReadyImage> arrayList = new ArrayList<>();
        // Rows come from getAllReadyImageRandomCategory and are copied into a new list the adapter
        // keeps.
        arrayList.addAll(databaseAdapter.getAllReadyImageRandomCategory());

        // Needs at least one row: with an empty result get(0) throws, and nothing in onCreate
        // catches it.
        txtSimilarThemeMore.setText(arrayList.get(0).getCategoryName());
        // Three columns per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mainPip.setLayoutManager(gridLayoutManager);
        CreativeAdapter gridAdapter = new CreativeAdapter(this, arrayList);
        mainPip.setAdapter(gridAdapter);
    }
    /**
     * Called when a download starts, so the overlay shows a 300-high native ad while the file
     * copies. The view is added only when the loaded ad's placement id matches BG_Native_KEY, and
     * removeAllViews keeps one ad at a time. Load errors are ignored.
     */
    public void NativeAddView()
    {
        final NativeAd nativeAd = new NativeAd(this, CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    View adView = NativeAdView.render(ExtraImageDetailActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad","Loaded");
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
        nativeAd.loadAd();
    }
    // Reads the file and strips the stored marker text from its contents
    public String readFileAsBase64String(String path)
    {
        String json = null;

        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            InputStream is = fis;

            // available() is taken as the full file length, so the whole file is read into one
            // buffer with a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // The bytes are taken as UTF-8 text, which suits Base64 content.
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The marker comes from appPrefs.getText(), trimmed.
        String co=appPrefs.getText().toString().trim();
        StringBuilder text = new StringBuilder();
        text.append("\n");
        text.append(co+"\r\n");
        // replaceAll treats the marker as a regular expression, so characters such as '.' or '+'
        // in it match as pattern symbols. If reading failed, json is still null and this line
        // throws, which the caller in onCreate catches.
        return json.replaceAll(co.toString(),"");
    }

    public static Bitmap decode(String CategoryReady, String ReadyImages) {
        String path = Environment.getExternalStorageDirectory().toString();
        StringBuilder text = new StringBuilder();
        Bitmap b = null;
        try {
            File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/" + CategoryReady + "/" + ReadyImages);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            byte[] byteArray = Base64.decode(text.toString(), Base64.DEFAULT);
            b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
    /**
     * Creates ReadyImage/<category>/ if it is missing and returns the full file path in it.
     * DownloadReadyFrame uses it for the output stream, for deleting after a failure and for its
     * final existence check. For example, category "Sky" and file "b.txt" give root + SDCardPath +
     * frames + "ReadyImage/Sky/b.txt".
     */
    public  String isDirFound(String filename,String CategoryName) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new java.io.File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/" + CategoryName + "/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + (CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/" + CategoryName + "/" + filename);
    }



    /**
     * Gallery form: creates /OFilter/Gallery/ if needed and returns root + "/OFilter/Gallery/" +
     * filename. DownloadPipFrame passes the stripped category joined to the pip name.
     */
    public  String isDirFound(String filename) {
        String path = Environment.getExternalStorageDirectory().toString();
        File file2 = new java.io.File(path + "/OFilter/Gallery/");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + ("/OFilter/Gallery/" + filename);
    }
    /**
     * progress_dialog is registered with this listener but has no case, so taps on it do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgButtonBack:
                finish();
                break;
            case R.id.imgButtonShare:
                // showProgress must create dia before this branch runs, since every outcome below
                // dismisses it.
                showProgress();
                try {
                    // If CropImage has no drawable, or one that is not a BitmapDrawable, the
                    // exception goes to the catch, which dismisses the dialog.
                    Bitmap bitmap = ((BitmapDrawable) CropImage.getDrawable()).getBitmap();
                    Uri bmpUriFrame = CommonUtilities.getUriFromBitmap(bitmap);

                    // A null URI from getUriFromBitmap means nothing could be shared, and a toast
                    // reports it.
                    if (bmpUriFrame != null) {
                        final Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUriFrame);
                        // The wildcard type lets the chooser offer any app that accepts the stream
                        // plus the text extra.
                        shareIntent.setType("*/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + ExtraImageDetailActivity.this.getPackageName());
                        // The dialog is dismissed before the chooser opens, so it is not left over
                        // the chooser.
                        dia.dismiss();
                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    } else
                    {
                        Toast.makeText(this, "Share Fail", Toast.LENGTH_LONG).show();
                        dia.dismiss();
                    }

                } catch (Exception e) {
                    dia.dismiss();
                    e.printStackTrace();
                }
                break;
            case R.id.ImgDownload:

                // Only the remote branch downloads; the local branch already hid this button in
                // onCreate.
                if (CommonUtilities.ExtraImageTag.equals("ExtraImageTag"))
                {
                        // The overlay opens with the native ad, and the close button is hidden and
                        // a spinner shown for the length of the download.
                        // DownloadPipFrame.onPostExecute restores the close button and hides the
                        // spinner.
                        CommonUtilities.flyinQualityDialog(progress_dialog,this);
                        NativeAddView();
                        imgClose.setVisibility(View.INVISIBLE);
                        progressBar2.setVisibility(View.VISIBLE);
                        AppName.setText("Downloading...");
                    new DownloadPipFrame(appPrefs.getIsExtraURL(),appPrefs.getPipName(),appPrefs.getCategoryName()).execute();
                }

                break;
            case R.id.imgClose:
                // Only hides the overlay; a running download task keeps going.
                CommonUtilities.flyOutQualityDialog(progress_dialog,this);
                break;
        }
    }
    /**
     * Non-static inner class, so its tasks use the activity's connection detector, storage path,
     * shared download fields and startActivity. Each row shows a locally stored picture when
     * present, else loads it from the server with Picasso. A tap downloads the item's Base64 text.
     */
    public class CreativeAdapter extends RecyclerView.Adapter<CreativeAdapter.ViewHolder> {

        public boolean AddLoadedFlag = false;
        public int currentProgress;

        Display display;
        int width, height, w, h;
        private Activity activity;
        /**
         * Positions with a download in progress; rows listed here show the LL_Progress overlay.
         * Taps append, and each finished task removes the oldest entry.
         */
        ArrayList<Integer> stack;
        private ArrayList<CategoryReadyImage> arrayList;
        AppPrefs appPrefs;
        public ProgressDialog progressDialog;
        private Context mContext;
        public CreativeAdapter(Context mContext, ArrayList<CategoryReadyImage> _arrayList) {
            this.mContext = mContext;
            arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();

            stack = new ArrayList<>();

            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            height = display.getHeight();

            appPrefs = new AppPrefs(mContext);

            width = display.getWidth();
            // Sizes as shares of screen width: a 1080-pixel screen gives w = 486 and h = 756.
            w = width * 45 / 100;
            h = width * 70 / 100;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ready_image_adapter_layout, parent, false);
            // The context is replaced with the parent view's context, which Picasso then uses.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        /**
         * Both try blocks only print failures, so a bad row leaves a partly bound item instead of
         * stopping the grid.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try


            {
                holder.card_view.setVisibility(View.VISIBLE);
                holder.download_icon.setVisibility(View.GONE);


                // The row title is the category name with any ".zip" removed.
                holder.txtTName.setText(arrayList.get(position).getCategoryName().replace(".zip", ""));
                String path = Environment.getExternalStorageDirectory().toString();
                // Relative path, with no storage root, and the category's spaces removed;
                // isFileFound gets it with the dir name, also without spaces.
                String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/" + arrayList.get(position).getCategoryName().replace(" ", "");
                try {

                    if (CommonUtilities.isFileFound(path1,arrayList.get(position).getDirName().replace(" ","").trim())) {
                        holder.download_icon.setVisibility(View.GONE);
                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(" ","").trim());

                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // Remote address is ReadyImageURL + category with spaces as %20 + "/" +
                        // dir name, so "Sky Art" and "a.jpg" give ReadyImageURL +
                        // "Sky%20Art/a.jpg".
                        Picasso.with(mContext).load(CommonUtilities.ReadyImageURL + arrayList.get(position).getCategoryName().replaceAll(" ", "%20") + "/" + arrayList.get(position).getDirName()).into(holder.imageView);

                    }

                    // Row views are rebound as the grid scrolls, so the overlay is set on every
                    // bind from stack.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }
                    holder.imageView.setTag(position + "");
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting the tag to "ReadyImage" makes the next instance read the
                            // local file. The URL uses the Base64 folder and a ".txt" name:
                            // category "Sky Art" and "a.jpg" give ReadyImageURL +
                            // "Sky%20Art/Base64/a.txt". The task then stores "a.txt" under the
                            // unstripped category name.
                            CommonUtilities.ExtraImageTag="ReadyImage";
                            appPrefs.setPipName(arrayList.get(position).getDirName());
                            appPrefs.setCategoryName(arrayList.get(position).getCategoryName());
                            appPrefs.setIsExtraURL(CommonUtilities.ReadyImageURL +appPrefs.getCategoryName().replaceAll(" ", "%20")+"/Base64/"+appPrefs.getPipName().replace(".jpg", ".txt"));
                             stack.add(position);
                            holder.LL_Progress.setVisibility(View.VISIBLE);
                            new DownloadReadyFrame( appPrefs.getIsExtraURL(),appPrefs.getPipName().replace(".jpg",".txt"),   appPrefs.getCategoryName()).execute();
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }


        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Both the id and the view type equal the position, so every position has its own view
         * type and a row's holder is never reused for another position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView ,download_icon,lock;
            FrameLayout LL_Progress;
            CardView card_view;
            TextView  txtTName;
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout)itemView.findViewById(R.id.LL_Progress);
                lock = (ImageView) itemView.findViewById(R.id.lock);
                card_view = (CardView)itemView.findViewById(R.id.card_view);
                txtTName = (TextView)itemView.findViewById(R.id.txtTName);


            }
        }
        /**
         * Copies MainURL into ReadyImage/<category>/<filename> when a connection exists and the
         * file is missing. If the file ends up stored, it posts a notification, clears one overlay
         * and opens the picture in a new instance of the activity.
         */
        public class DownloadReadyFrame extends AsyncTask<String, String, String> {
            String MainURL;
            String filename;
            String CategoryName;

            public DownloadReadyFrame(String url,String _filename,String categoryName) {

                this.MainURL = url;
                this.filename = _filename;
                this.CategoryName=categoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    if (cd.isConnectingToInternet()) {
                        File file1 = new File(path +  CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/" + CategoryName + "/" + filename);
                        // An already stored file skips the copy, yet the result is still non-null,
                        // so the tap goes straight to the new instance.
                        if (!(file1.exists())) {
                            Log.e("Preview ", "Downloaded ... ");
                            // Copies in 1024-byte chunks.
                            dataArray = new byte[1024];

                            // The first connection only reports the length; openStream makes a
                            // second request for the data.
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();

                            inputstream = new BufferedInputStream(url.openStream());
                            // isDirFound creates the category folder before the stream opens, so
                            // the parent folder exists.
                            outputstream = new FileOutputStream(isDirFound(filename,CategoryName));

                            int bufferlenght = 0;
                            while ((bufferlenght = inputstream.read(dataArray)) != -1) {

                                totalSize= totalSize + bufferlenght;

                                // Progress is only known when the server sent a content length
                                if (FileSize > 0) {
                                    // For example, 51200 bytes read of 204800 gives 25. totalSize
                                    // is a long, so totalSize * 100 is computed in long
                                    // arithmetic.
                                    publishProgress(String.valueOf((int) (totalSize * 100 / FileSize)));
                                }
                                outputstream.write(dataArray, 0, bufferlenght);
                            }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();

                           // Reset so the next copy by either task starts counting from zero.
                           totalSize= 0;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed copy leaves no partial file to be taken for a whole one later.
                    new File(isDirFound(filename,CategoryName)).delete();
                }
                // null when no file is stored: the download failed, or there was no connection.
                return new File(isDirFound(filename,CategoryName)).exists() ? MainURL : null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // Inside the adapter this sets the adapter's own currentProgress, not the
                // activity's field.
                currentProgress = Integer.parseInt(values[0]);
                Log.e("P :", currentProgress + "");
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // Without the file only the row's overlay is cleared; nothing opens.
                    if (result == null) {
                        stack.remove(0);
                        notifyDataSetChanged();
                        return;
                    }
                    Intent intent = new Intent();

                    // The PendingIntent wraps an empty Intent with no flags.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ExtraImageDetailActivity.this.getApplicationContext(), 0, intent, 0);
                    // A custom RemoteViews layout, upload_completed, carries the status text;
                    // auto-cancel removes the notification when it is tapped.
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = new RemoteViews(ExtraImageDetailActivity.this.getApplicationContext().getPackageName(), R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloaded Successfully");
                    // "%20" becomes a space and ".zip" is dropped for display; a name like "b.txt"
                    // is shown unchanged.
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " ").replace(".zip", ""));
                    notificationManager = (NotificationManager) ExtraImageDetailActivity.this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // The id is the fixed constant android.R.attr.id, so each new notification
                    // replaces the one before it.
                    notificationManager.notify(android.R.attr.id, notification);

                    stack.remove(0);
                    notifyDataSetChanged();

                    // Reached only with the file stored. The new instance reads ExtraImageTag, set
                    // to "ReadyImage" by the click handler, and takes the local-file branch in
                    // onCreate.
                    Intent localIntent = new Intent(mContext,ExtraImageDetailActivity.class );
                    startActivity(localIntent);
                    // Slide animations are set right after startActivity so they apply to this
                    // transition.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Copies MainURL into OFilter/Gallery as the stripped category joined to the pip name, when a
     * connection exists and the file is missing. Its onPostExecute notifies only when the file is
     * stored, resets the download button from appPrefs, and sets the overlay text to "Completed"
     * or "Error".
     */
    public class DownloadPipFrame extends AsyncTask<String, String, String> {
        String MainURL;
        String filename;
        String CategoryName;

        public DownloadPipFrame(String url,String _filename,String categoryName) {

            this.MainURL = url;
            this.filename = _filename;
            this.CategoryName=categoryName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                if (cd.isConnectingToInternet()) {
                    // For example, "Sky Art" and "a.jpg" check root +
                    // "/OFilter/Gallery/SkyArta.jpg".
                    File file1 = new File(path+"/OFilter/Gallery/" + CategoryName.trim().replaceAll(" ", "")+filename);
                    if (!(file1.exists())) {
                        Log.e("Preview ", "Downloaded ... ");
                        dataArray = new byte[1024];

                        url = new URL(MainURL);
                        urlconnection = url.openConnection();
                        urlconnection.connect();
                        FileSize = urlconnection.getContentLength();

                        inputstream = new BufferedInputStream(url.openStream());
                        outputstream = new FileOutputStream(isDirFound(CategoryName.trim().replaceAll(" ", "")+filename));

                        int bufferlenght = 0;
                        while ((bufferlenght = inputstream.read(dataArray)) != -1) {

                            totalSize= totalSize + bufferlenght;

                            // Progress is only known when the server sent a content length
                            if (FileSize > 0) {
                                publishProgress(String.valueOf((int) (totalSize * 100 / FileSize)));
                            }
                            outputstream.write(dataArray, 0, bufferlenght);
                        }
                        outputstream.flush();
                        outputstream.close();
                        inputstream.close();

                       totalSize= 0;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy leaves no partial file to be taken for a whole one later.
                new File(isDirFound(CategoryName.trim().replaceAll(" ", "")+filename)).delete();
            }
            // null when no file is stored: the download failed, or there was no connection.
            return new File(isDirFound(CategoryName.trim().replaceAll(" ", "")+filename)).exists() ? MainURL : null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Here currentProgress is the activity's field.
            currentProgress = Integer.parseInt(values[0]);
            Log.e("P :", currentProgress + "");
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Intent intent = new Intent();

                PendingIntent pendingIntent = PendingIntent.getActivity(ExtraImageDetailActivity.this.getApplicationContext(), 0, intent, 0);
                notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.contentView = new RemoteViews(ExtraImageDetailActivity.this.getApplicationContext().getPackageName(), R.layout.upload_completed);
                notification.contentIntent = pendingIntent;
                notification.contentView.setTextViewText(R.id.status_text, "Theme Downloaded Successfully");
                notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " ").replace(".zip", ""));
                notificationManager = (NotificationManager) ExtraImageDetailActivity.this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification is built in every case but posted only when the file is stored.
                if (result != null) {
                    notificationManager.notify(android.R.attr.id, notification);
                }

                // The name is rebuilt from appPrefs, the same way onCreate builds it, so the
                // button hides only when the stored file matches the picture on screen.
                File file1 = new File(path+"/OFilter/Gallery/" + appPrefs.getCategoryName().trim().replaceAll(" ", "")+appPrefs.getPipName());

                if (file1.exists())
                {
                    ImgDownload.setVisibility(View.GONE);
                }
                else
                {
                    ImgDownload.setVisibility(View.VISIBLE);
                }

                progressBar2.setVisibility(View.GONE);
                // Text and close button are restored on both outcomes, which lets the user dismiss
                // the overlay.
                AppName.setText(result != null ? "Completed" : "Error");
                imgClose.setVisibility(View.VISIBLE);


            } catch (Exception e) {

                // Any exception while updating still hides the spinner, shows "Error" and brings
                // back the close button.
                progressBar2.setVisibility(View.GONE);
                AppName.setText("Error");
                imgClose.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

        }
    }
    /**
     * Each call makes a new dialog and assigns it to dia. The dialog cannot be cancelled by back
     * or an outside touch, so only code dismisses it, as every path of the share branch does.
     */
    public void showProgress()
    {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

}
