/*
 * Shows the creative items of category() from the local database in a two-column grid, where each
 * tile shows either its preview already extracted to external storage or a remote preview loaded
 * with Picasso. Tapping a tile whose folder already holds def.json stores its name and category in
 * AppPrefs and restarts TypoPhotoFrameActivity. Otherwise the tile's position joins the shared
 * stack queue and, if no download is running, a DownloadPipFrame task starts. Each task downloads
 * a zip into a temp folder, extracts it into the category folder, deletes the zip, posts a
 * notification, drops the queue head and starts the next task while positions remain. A
 * progress_dialog overlay with a native ad reports the state and is closed through imgClose.
 */
package com.zallatra.artworkselfie.ModuleCreative.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.CreativeItemAdapter;
import com.zallatra.artworkselfie.ModuleCreative.activities.TypoPhotoFrameActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Grid of the creative items of category(), "PhotoFilters" here; tapping one either opens it in
 * TypoPhotoFrameActivity or queues it for download and extraction to external storage.
 */
public class PhotoFilterFragment extends Fragment implements View.OnClickListener {

    /** The CreativeMaster category of the grid; the other creative grids name their own. */
    protected String category() {
        // Also passed to CreativeItemAdapter.contentUrl, so the remote preview URL and the zip URL
        // both follow this value as well as the database query.
        return "PhotoFilters";
    }
    RecyclerView mainPip;
    ArrayList<ShimmerBean> arrayList;
    DatabaseAdapter databaseAdapter;
    AppPrefs appPrefs;
    /**
     * Queue of adapter positions waiting for download. Index 0 is the item being fetched, a
     * position is never added twice, and positions still in the list keep their tile's progress
     * spinner visible.
     */
    ArrayList<Integer> stack;

    public PhotoFilterFragment() {
        // Required empty public constructor
    }

    RelativeLayout progress_dialog;
    AdView adView;
    RelativeLayout adViewContainer;
    ImageView imgClose, fl_adplaceholder1, imageview;
    /**
     * External storage root, read once when the class loads. DownloadPipFrame builds its temp and
     * target paths from it, while onBindViewHolder and isDirFound read their own local copies.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    TextView txtMessage, txtClose, AppName, AddAppName;
    ProgressBar progressBar2;
    LinearLayout LL_MainAddArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_photo_effect, container, false);
        // The Facebook SDK is initialised and app activation logged before any native ad is
        // created in NativeAddView.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());

        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        mainPip = (RecyclerView) v.findViewById(R.id.mainPip);

        appPrefs = new AppPrefs(getActivity());
        stack = new ArrayList<>();

        arrayList = new ArrayList<>();
        databaseAdapter = new DatabaseAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mainPip.setLayoutManager(gridLayoutManager);
        // The adapter below keeps a reference to this same list, which is filled once here and not
        // reloaded while the view lives.
        arrayList.addAll(databaseAdapter.getAllTypographyData(category()));
        mainPip.setAdapter(new PhotoFiltersAdapter(getActivity(), arrayList));

        adViewContainer = (RelativeLayout) v.findViewById(R.id.RL_BannerAd);
        progress_dialog = (RelativeLayout) v.findViewById(R.id.progress_dialog);

        LL_MainAddArea = (LinearLayout) v.findViewById(R.id.LL_MainAddArea);
        imgClose = (ImageView) v.findViewById(R.id.imgClose);
        fl_adplaceholder1 = (ImageView) v.findViewById(R.id.fl_adplaceholder1);
        imageview = (ImageView) v.findViewById(R.id.imageview);

        progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);

        txtMessage = (TextView) v.findViewById(R.id.txtMessage);
        txtClose = (TextView) v.findViewById(R.id.txtClose);
        AppName = (TextView) v.findViewById(R.id.AppName);
        AddAppName = (TextView) v.findViewById(R.id.AddAppName);

        // Taps on the overlay and on its close icon both land in onClick, where only imgClose has
        // a case.
        imgClose.setOnClickListener(this);

        progress_dialog.setOnClickListener(this);

        return v;
    }

    /**
     * Creates a fresh native ad on each call and loads it asynchronously. Only onAdLoaded does
     * anything, so a failed load leaves LL_MainAddArea as it was. Called once each time a tap
     * starts a new download chain.
     */
    public void NativeAddView() {
        final NativeAd nativeAd;
        nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Renders only when the loaded ad's placement matches the key. Removing the old
                // children first keeps a single ad in the area even after several chains.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                // Set back to 0 here after being set to 1 when a download chain starts, then the
                // overlay is animated out.
                PagerMainFragment.DialogAddCounter = 0;
                CommonUtilities.flyOutQualityDialog(progress_dialog, getActivity());
                break;
            default:

        }
    }

    public class PhotoFiltersAdapter extends RecyclerView.Adapter<PhotoFiltersAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<ShimmerBean> arrayList;
        private ConnectionDetector cd;
        private InputStream inputstream;
        private URLConnection urlconnection;
        private OutputStream outputstream;
        private URL url;
        /**
         * FileSize, totalSize and data belong to the adapter, so every DownloadPipFrame task
         * shares them. Tasks run one after another through the chain in onPostExecute.
         */
        private int FileSize;
        private long totalSize = 0;
        private byte data[];

        AppPrefs appPrefs;
        /**
         * True while a download chain runs. A tap only starts a task when this is false, and the
         * chain clears it when the queue empties or the device is offline.
         */
        boolean currentDownloadingFlag = false;
        boolean rewardFlag = false;
        /**
         * Last percentage published by the running download; it is only written here.
         */
        public int currentProgress;
        private Activity activity;
        Notification notification;
        public ProgressDialog progressDialog;
        NotificationManager notificationManager;
        /**
         * w and h size each preview image from the screen width: with a width of 1080, w = 1080 *
         * 45 / 100 = 486 and h = 1080 * 70 / 100 = 756.
         */
        int width, height, w, h;
        RewardedVideoAd mRewardedVideoAd;
        int pos;
        Display display;

        String Pipid;
        public boolean AddLoadedFlag = false;

        public PhotoFiltersAdapter(Context mContext, ArrayList<ShimmerBean> _arrayList) {
            this.mContext = mContext;
            this.arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();

            // Built once here, but the click handler replaces it with a new dialog each time an ad
            // load is triggered.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            height = display.getHeight();
            cd = new ConnectionDetector(mContext);
            appPrefs = new AppPrefs(mContext);
            width = display.getWidth();
            w = width * 45 / 100;
            h = width * 70 / 100;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon, lock;
            FrameLayout LL_Progress;
            CardView card_view;
            TextView txtTName;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                lock = (ImageView) itemView.findViewById(R.id.lock);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);

                FrameLayout.LayoutParams filter_category_imageParams = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);//width in percent
                filter_category_imageParams.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);//left,top,right,bottom
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.creative_home_sub_adapter_layout, parent, false);
            // The adapter context is replaced with the RecyclerView's context, which the click
            // handler and notifications then use.
            mContext = parent.getContext();
            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                holder.card_view.setVisibility(View.VISIBLE);

                holder.download_icon.setVisibility(View.VISIBLE);

                // Shows the item name without the zip suffix, e.g. "Rose.zip" becomes "Rose".
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
                String path = Environment.getExternalStorageDirectory().toString();
                // Relative extraction folder of the item, e.g. category "Photo Filters" and
                // "Rose.zip" give SDCardPath + frames + "Creative/PhotoFilters/Rose". Unlike the
                // File objects below, it does not include the storage root.
                String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // A tile counts as downloaded when either a webp or a jpg preview named after
                    // the item exists. The webp file is preferred and the jpg is the fallback.
                    if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp")) || CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"))) {
                        holder.download_icon.setVisibility(View.GONE);
                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        if (file.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(file);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            File file1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                            Uri bmpUriFrame = Uri.fromFile(file1);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }
                    } else {
                        // Not yet downloaded, so the preview is fetched from the content URL with
                        // spaces encoded, e.g. "My Rose.zip" requests Preview + "My%20Rose.jpg".
                        Log.e("Path", CreativeItemAdapter.contentUrl(mContext, category()) + CommonUtilities.Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        Picasso.with(mContext).load(CreativeItemAdapter.contentUrl(mContext, category()) + CommonUtilities.Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20")).into(holder.imageView);
                    }

                    // Reapplied on every bind because holders are recycled: only queued positions
                    // show the spinner.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }

                    // The position is stored as a tag and read back as pos for the queue, while
                    // the rest of the handler uses the captured position; on one tile both are the
                    // same.
                    holder.imageView.setTag(position + "");
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int pos = Integer.parseInt(v.getTag().toString());
                                // def.json in the item's folder marks it as extracted and ready to
                                // open.
                                if (CommonUtilities.isFileFound(CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ""), "def.json")) {
                                    appPrefs.setPipName(arrayList.get(position).getDirName().replace(".zip", ""));
                                    appPrefs.setCategoryName(arrayList.get(position).getCategoryName());
                                    // The prefs are written first, then both the host activity and
                                    // the activity held in TypoPhotoFrameActivity.activity are
                                    // finished before a new TypoPhotoFrameActivity is started with
                                    // a slide transition.
                                    getActivity().finish();
                                    TypoPhotoFrameActivity.activity.finish();
                                    Intent i = new Intent(getActivity(), TypoPhotoFrameActivity.class);
                                    startActivity(i);
                                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                } else {
                                    // When loadcounter() allows it, a non-cancelable spinner stays
                                    // up for five seconds on a background timer while
                                    // AddOptimization.loadADAudiounce() runs.
                                    if (CommonUtilities.loadcounter()) {
                                        progressDialog = new ProgressDialog(mContext);
                                        progressDialog.setMessage("Loading AD...");
                                        progressDialog.setTitle("Advertisement");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        new Thread(new Runnable() {
                                            @Override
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
                                    // A repeated tap on a queued tile leaves the queue unchanged.
                                    if (stack.contains(pos)) {

                                    } else {
                                        stack.add(pos);
                                    }


                                    // Only starts a task when no chain is running; otherwise the
                                    // position just waits in the queue and the running chain
                                    // reaches it from onPostExecute.
                                    if (currentDownloadingFlag == false) {
                                        currentDownloadingFlag = true;
                                        // The head of the queue is downloaded, which can be an
                                        // earlier queued item left over when a chain stopped
                                        // offline. The category comes from the tapped item.
                                        String PipName = arrayList.get(stack.get(0)).getDirName();
                                        // Spaces become %20 in both the URL and the temp file
                                        // name, e.g. "My Rose.zip" gives "My%20Rose.zip". The
                                        // later replace on the encoded name finds no spaces.
                                        PipName = PipName.trim().replaceAll(" ", "%20");
                                        // Prepares the overlay for the download: counter set to 1,
                                        // a native ad requested, the overlay animated in, and the
                                        // close icon hidden until the task finishes.
                                        PagerMainFragment.DialogAddCounter = 1;
                                        NativeAddView();
                                        CommonUtilities.flyinQualityDialog(progress_dialog, getActivity());
                                        imgClose.setVisibility(View.INVISIBLE);
                                        progressBar2.setVisibility(View.VISIBLE);
                                        AppName.setText("Downloading...");
                                        new DownloadPipFrame(CreativeItemAdapter.contentUrl(mContext, category()) + CommonUtilities.PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(position).getCategoryName().replaceAll(" ", "")).execute();
                                    }

                                    // Shows this tile's spinner at once, without waiting for a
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
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemViewType(int i) {
            // Each position gets its own view type, so RecyclerView reuses a holder only for the
            // position it was created for.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Downloads one zip from MainURL into the category's temp folder under filename, which is
         * already %20-encoded, then extracts it and starts the next queued download. CategoryName
         * has its spaces removed.
         */
        public class DownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL;
            String filename;
            String CategoryName;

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
            protected String doInBackground(String... f_url) {
                try {
                    // Offline, nothing is fetched but MainURL is still returned. onPostExecute
                    // then tries to unzip a temp file that does not exist, the open throws, and
                    // the error branch runs.
                    if (cd.isConnectingToInternet()) {
                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + CategoryName + "/temp/" + filename);
                        // A temp zip left from an earlier run is not downloaded again;
                        // onPostExecute extracts it as it is.
                        if (!file.exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            data = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();

                            // Used only for the percentage; URLConnection returns -1 when the
                            // server sends no length.
                            FileSize = urlconnection.getContentLength();

                            // The bytes come from a new stream opened by url.openStream();
                            // urlconnection only supplied the length.
                            inputstream = new BufferedInputStream(url.openStream());
                            // isDirFound creates the temp folder if needed and returns the zip's
                            // full path inside it.
                            outputstream = new FileOutputStream(isDirFound(filename, CategoryName));

                            int count;
                            while ((count = inputstream.read(data)) != -1) {

                                totalSize = totalSize + count;
                                // totalSize is a long, so totalSize * 100 does not overflow on
                                // large files. For example 500,000 of 2,000,000 bytes publishes
                                // "25".
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                outputstream.write(data, 0, count);
                            }

                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            // Reset because totalSize is an adapter field, so the next chained
                            // task starts counting from zero.
                            totalSize = 0;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The returned URL reaches onPostExecute, which rebuilds every path from filename
                // and CategoryName instead.
                return MainURL;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // Parses the published percentage into currentProgress.
                currentProgress = Integer.parseInt(values[0]);
            }

            @Override
            @SuppressLint("NewApi")
            protected void onPostExecute(final String file_url) {
                super.onPostExecute(file_url);
                try {
                    Intent notifyIntent = new Intent();

                    // Wraps an empty intent, so the notification only closes itself when tapped,
                    // through FLAG_AUTO_CANCEL.
                    final PendingIntent intent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, notifyIntent, 0);

                    // Uses the legacy Notification constructor, with a custom RemoteViews layout
                    // set as contentView below.
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    notification.contentView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.upload_completed);

                    notification.contentIntent = intent;

                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloading Successfully");
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " "));

                    notificationManager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    // The overlay shows "Completed" before extraction; if unzip or the
                    // notification throws, the catch block replaces it with "Error".
                    progressBar2.setVisibility(View.GONE);
                    AppName.setText("Completed");
                    imgClose.setVisibility(View.VISIBLE);
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + CategoryName + "/temp/" + filename);
                    // Extracts into the category folder, so the entries in the zip decide the
                    // item's subfolder that the tile and def.json checks look in. The zip is
                    // deleted afterwards.
                    unzip(file, path + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + CategoryName + "/");
                    file.delete();
                    // Posted only once the item is extracted. A fixed id, so each completed
                    // download replaces the previous notification instead of adding another.
                    notificationManager.notify(android.R.attr.id, notification);

                    // Drops the finished head and rebinds every tile, so spinners and download
                    // icons match the queue and disk again.
                    stack.remove(0);
                    notifyDataSetChanged();

                    if (stack.size() > 0) {
                        if (cd.isConnectingToInternet()) {
                            // The next task takes its name from the new head, but its category
                            // from the first item in the list.
                            String PipName = arrayList.get(stack.get(0)).getDirName();
                            PipName = PipName.trim().replaceAll(" ", "%20");
                            new DownloadPipFrame(CreativeItemAdapter.contentUrl(mContext, category()) + CommonUtilities.PhotoFrame + PipName, PipName.replace(" ", "%20"), arrayList.get(0).getCategoryName().replaceAll(" ", "")).execute();
                        } else {
                            // Offline, the chain stops with positions still queued; clearing the
                            // flag lets the next tap restart from the head.
                            currentDownloadingFlag = false;
                        }
                    } else {
                        // Cleared when the queue is empty or the chain stops, so the next click
                        // starts a new chain.
                        currentDownloadingFlag = false;
                        Log.e("Test D", "Services Stop");
                    }
                } catch (Exception e) {
                    // On any failure during extraction or notification the head is still dropped,
                    // its temp zip deleted so the next tap downloads it again, and the overlay
                    // shows "Error". The chain goes on as after a success.
                    progressBar2.setVisibility(View.GONE);
                    AppName.setText("Error");
                    imgClose.setVisibility(View.VISIBLE);
                    new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + CategoryName + "/temp/" + filename).delete();
                    stack.remove(0);
                    notifyDataSetChanged();
                    if (stack.size() > 0 && cd.isConnectingToInternet()) {
                        String PipName = arrayList.get(stack.get(0)).getDirName().trim().replaceAll(" ", "%20");
                        new DownloadPipFrame(CreativeItemAdapter.contentUrl(mContext, category()) + CommonUtilities.PhotoFrame + PipName, PipName, arrayList.get(0).getCategoryName().replaceAll(" ", "")).execute();
                    } else {
                        currentDownloadingFlag = false;
                    }
                    e.printStackTrace();
                }
            }
        }

        /**
         * Makes sure the temp folder exists (the result of mkdirs is not checked) and returns the
         * zip's full path, e.g. root + SDCardPath + frames +
         * "Creative/PhotoFilters/temp/My%20Rose.zip".
         */
        public String isDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();
            File dir = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + CategoryName + "/temp/");

            if (!dir.exists()) {
                dir.mkdirs();
            }
            return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/" + CategoryName + "/temp/" + filename;
        }

        /**
         * Streams each zip entry into the target folder, creating folders as needed. Any
         * IOException reaches onPostExecute's catch block, and entries already written stay on
         * disk.
         */
        public void unzip(File _zipFile, String _targetLocation) throws IOException {
            ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(_zipFile)));
            try {
                ZipEntry ze = null;
                int count;
                byte[] buffer = new byte[8192];
                // The trailing separator makes the prefix check exact: with a target of
                // ".../PhotoFilters/", an entry resolving to ".../PhotoFilters2/x" does not match.
                String targetCanonical = new File(_targetLocation).getCanonicalPath() + File.separator;
                while ((ze = zip.getNextEntry()) != null) {
                    File file = new File(_targetLocation, ze.getName());
                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(targetCanonical))
                        continue;
                    // A directory entry is its own folder; a file entry needs its parent folder.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    // If a folder cannot be created, the whole extraction stops with an exception.
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // zip.read returns -1 at the end of the current entry, not the whole
                        // archive, so each file gets only its own bytes.
                        while ((count = zip.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } finally {
                        fout.close();
                    }
                }
            } finally {
                // Closing the zip stream also closes the file stream under it, whether extraction
                // finished or threw.
                zip.close();
            }
        }
    }

}
