/*
 * Shows a two-column grid of frame items for the category stored in AppPrefs, read from
 * DatabaseAdapter, and handles taps on them. If an item's folder on external storage already holds
 * preview.jpg, the tap saves the item name and frame file name to AppPrefs and hands off to
 * ShimmerResultFragment2. Otherwise it opens the progress overlay with a native ad and writes the
 * id to the DownloadMaster table. It then either starts ShimmerDownloadPipFrame or queues the id
 * behind a running download. Each finished task unzips its file, posts a notification, refreshes
 * the grid and starts the next queued id, so arrayListStack, Pipid and the DownloadMaster rows
 * must stay in step.
 */
package com.zallatra.artworkselfie.Shimmer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.R;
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

public class ShimmerPreviewFragment extends Fragment implements View.OnClickListener {

    /**
     * External storage root, read once when the class loads; the download task builds its temp and
     * unzip paths from it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    LinearLayout LL_MainAddArea;

    GridLayoutManager gridLayoutManager;
    RecyclerView recycler_view;
    public ShimmerPreviewAdapter gridAdapter;
    ArrayList<ShimmerBean> arrayList;

    DatabaseAdapter databaseAdapter;

    RelativeLayout progress_dialog;
    ImageView imgClose;
    ImageView imageview;
    ProgressBar progressBar2;
    ImageView fl_adplaceholder1;
    /**
     * Static, so it is shared by every instance: set to 1 when a tap opens the download overlay
     * and back to 0 when imgClose closes it.
     */
    public static int DialogAddCounter = 0;
    TextView txtMessage, txtClose, AppName, AddAppName;

    NotificationManager notificationManager;
    Notification notification;

    AppPrefs appPrefs;
    String Pipid;

    /**
     * Queue of item ids waiting to download, where index 0 is the one in progress. It is created
     * in the adapter constructor, so it is null until the adapter exists.
     */
    ArrayList<String> arrayListStack;

    /**
     * Positions whose grid item shows LL_Progress; this class only ever creates it empty, so every
     * bound item here hides LL_Progress.
     */
    ArrayList<Integer> stack;

    private InterstitialAd interstitialAd;
    AdView adView;
    private ConnectionDetector cd;
    LinearLayout template_container;

    /**
     * Download state kept on the fragment: totalSize adds up the bytes read across loop passes and
     * is set back to 0 after a complete download.
     */
    public int currentProgress;
    private int FileSize;
    private byte[] dataArray;
    private InputStream inputstream;
    private OutputStream outputstream;
    private URL url;
    private URLConnection urlconnection;
    private long totalSize = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.shimmer_fragment_preview, container, false);
        // The Facebook SDK is initialised before NativeAddView can build an ad from the same
        // activity.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        // This must come first, because it creates arrayList, appPrefs and databaseAdapter, which
        // are used a few lines below.
        FindControls(rootView);

        cd = new ConnectionDetector(getActivity());

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view.setLayoutManager(gridLayoutManager);


        // The adapter gets this same list object, not a copy, so changes to arrayList are seen by
        // the grid after notifyDataSetChanged.
        arrayList.addAll(databaseAdapter.getAllCreativeRecordByCategory(appPrefs.getCategoryName()));
        // The constructor also creates arrayListStack and AppPrefs. The overlay views found below
        // are only touched from click handlers, which run after this method returns.
        gridAdapter = new ShimmerPreviewAdapter(getActivity(), arrayList);
        recycler_view.setAdapter(gridAdapter);

        stack = new ArrayList<>();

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

        // Giving progress_dialog a listener makes the overlay clickable. Taps on it fall to the
        // default branch and do nothing, so they do not reach the grid beneath.
        imgClose.setOnClickListener(this);
        progress_dialog.setOnClickListener(this);

        return rootView;
    }

    /**
     * Creates the item list and the prefs and database helpers, and finds the grid view;
     * onCreateView relies on these before it fills the list.
     */
    private void FindControls(View rootView) {
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        arrayList = new ArrayList<ShimmerBean>();
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

    }

    /**
     * Loads a native ad and, when it arrives for the expected placement, replaces everything in
     * LL_MainAddArea with a rendered 300-height view. The other callbacks are empty, so on error
     * the area keeps whatever it held before.
     */
    public void NativeAddView() {
        NativeAd nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (ad.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {
                    final View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    LL_MainAddArea.removeAllViews();
                    LL_MainAddArea.addView(adView);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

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
            // Closing the overlay resets the ad counter and animates progress_dialog out; the
            // download itself keeps running.
            case R.id.imgClose:
                DialogAddCounter = 0;
                CommonUtilities.flyOutQualityDialog(progress_dialog, getActivity());
                break;

            default:
                break;
        }
    }

    /**
     * Binds each ShimmerBean to a grid cell, and owns the download queue logic and the AsyncTask
     * that fetches and unpacks item archives.
     */
    public class ShimmerPreviewAdapter extends RecyclerView.Adapter<ShimmerPreviewAdapter.ViewHolder> {
        public int currentProgress;
        private ArrayList<ShimmerBean> arrayList;
        private Activity activity;
        Display display;
        int width, height;
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        private Context mContext;
        int h, w;
        SQLiteDatabase myDatabase;

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder bound at one position for another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Cell image size comes from the screen width. For a 1080-pixel-wide display, w =
         * 1080*45/100 = 486 and h = 1080*70/100 = 756.
         */
        public ShimmerPreviewAdapter(Context context, ArrayList<ShimmerBean> _arrayList) {
            this.mContext = context;
            this.arrayList = _arrayList;
            activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            cd = new ConnectionDetector(context);

            arrayListStack = new ArrayList<String>();
            appPrefs = new AppPrefs(context);

            width = display.getWidth();
            w = (width * 45) / 100;
            h = (width * 70) / 100;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView, download_icon, lock;
            FrameLayout LL_Progress;
            TextView txtTName;
            CardView card_view;

            public ViewHolder(View view) {

                super(view);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                lock = (ImageView) itemView.findViewById(R.id.lock);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);
                params.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.creative_home_sub_adapter_layout, parent, false);

            // mContext is replaced with the parent's context; Picasso loads remote previews with
            // it.
            mContext = parent.getContext();
            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                holder.card_view.setVisibility(View.VISIBLE);
                holder.download_icon.setVisibility(View.VISIBLE);
                holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));

                String path = Environment.getExternalStorageDirectory().toString();
                // The path is relative to the storage root: SDCardPath + frames + the category
                // with spaces removed + "/" + the dir name without ".zip". For category "Love
                // Frames" and "Heart 1.zip" it ends in "LoveFrames/Heart 1".
                final String s = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                try {
                    // The presence of preview.jpg marks an item as downloaded. The thumbnail
                    // prefers <name>.webp in that folder and falls back to preview.jpg.
                    if (CommonUtilities.isFileFound(s, "preview.jpg")) {
                        holder.download_icon.setVisibility(View.GONE);
                        File imgFileAlbumFrame = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        if (imgFileAlbumFrame.exists()) {
                            Uri bmpUriFrame = Uri.fromFile(imgFileAlbumFrame);
                            holder.imageView.setImageURI(bmpUriFrame);
                        } else {
                            imgFileAlbumFrame = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + "preview.jpg");
                            Uri bmpUriFrame = Uri.fromFile(imgFileAlbumFrame);
                            holder.imageView.setImageURI(bmpUriFrame);
                        }
                    } else {
                        // For an item not yet downloaded, the preview comes from the server with
                        // spaces escaped. For "Heart 1.zip" the last part becomes "Heart%201.jpg".
                        Picasso.with(mContext).load(appPrefs.getShimmerURL() + CommonUtilities.Preview + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20")).into(holder.imageView);
                    }

                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }

                    holder.imageView.setTag("" + position);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {

                                // The click handler recomputes the folder path instead of reusing
                                // the outer s, and takes position from the bind call.
                                String FileName = arrayList.get(position).getDirName();
                                // Archive URL: shimmer base URL + PhotoFrame + the dir name with
                                // spaces replaced by %20.
                                String ZIP = appPrefs.getShimmerURL() + CommonUtilities.PhotoFrame + FileName.replaceAll(" ", "%20");

                                String s = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");


                                // For a downloaded item, frame.jpg is checked before frame.png. If
                                // neither exists, the tap does nothing.
                                if (CommonUtilities.isFileFound(s, "preview.jpg")) {
                                    FileName = arrayList.get(position).getDirName().replace(".zip", "");
                                    if (CommonUtilities.isFileFound(s, "frame.jpg")) {
                                        appPrefs.setPipName(FileName);
                                        appPrefs.setFrameName("frame.jpg");
                                        // AppPrefs is written first because doMasking is handed
                                        // only the name, and the frame file name comes from the
                                        // prefs set just above.
                                        ShimmerResultFragment2.showProgress();
                                        ShimmerResultFragment2.doMasking(FileName);
                                        ShimmerResultFragment2.SingleflyOut(ShimmerResultFragment2.DownloadFragment);
                                    } else if (CommonUtilities.isFileFound(s, "frame.png")) {
                                        appPrefs.setPipName(FileName);
                                        appPrefs.setFrameName("frame.png");
                                        ShimmerResultFragment2.showProgress();
                                        ShimmerResultFragment2.doMasking(FileName);
                                        ShimmerResultFragment2.SingleflyOut(ShimmerResultFragment2.DownloadFragment);
                                    }
                                } else {
                                    // This is the not-downloaded path: show the ad and the overlay
                                    // in "Downloading..." state before checking the queue.
                                    DialogAddCounter = 1;
                                    NativeAddView();
                                    CommonUtilities.flyinQualityDialog(progress_dialog, getActivity());
                                    imgClose.setVisibility(View.INVISIBLE);
                                    progressBar2.setVisibility(View.VISIBLE);
                                    AppName.setText("Downloading...");

                                    // If the database already flags this id as downloading, the
                                    // tap only reopens the overlay and nothing is queued twice.
                                    if (databaseAdapter.isDownloading(arrayList.get(position).getID()) == false) {

                                        // Existing DownloadMaster rows mean a task is already
                                        // running. The id is stored and appended to
                                        // arrayListStack, and the running task's onPostExecute
                                        // starts it later.
                                        if (databaseAdapter.getAllPipId().size() > 0) {
                                            insertRecord(arrayList.get(position).getID());
                                            arrayListStack.add(arrayList.get(position).getID());
                                        } else {
                                            Pipid = arrayList.get(position).getID();
                                            insertRecord(arrayList.get(position).getID());
                                            Log.e("Download Services", "Services Start");

                                            // Right after the insert, the table holds only this
                                            // id, so the queue becomes [this id] and index 0
                                            // matches the task started below.
                                            arrayListStack.addAll(databaseAdapter.getAllPipId());
                                            if (cd.isConnectingToInternet()) {
                                                // The file name is passed with spaces as %20 and the
                                                // category without spaces; the task uses both to
                                                // name its temp file and target folder.
                                                new ShimmerDownloadPipFrame(ZIP, arrayList.get(position).getDirName().replace(" ", "%20"), arrayList.get(position).getCategoryName().replaceAll(" ", "")).execute();
                                            } else {
                                                // Offline: the overlay shows Error, and the row just
                                                // inserted and the queue are both cleared, so the
                                                // next tap starts fresh.
                                                progressBar2.setVisibility(View.GONE);
                                                AppName.setText("Error");
                                                imgClose.setVisibility(View.VISIBLE);
                                                databaseAdapter.deleteAllRecord();
                                                arrayListStack.clear();
                                            }
                                        }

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

        /**
         * Inserts one DownloadMaster row inside its own transaction, then sets the downloading
         * flag for Pipid. The database opened here is closed in finally, even when the insert
         * throws.
         */
        private void insertRecord(String currentPipID) {
            try {
                myDatabase = getActivity().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);

                String InsertImageMasterQuery = "INSERT INTO DownloadMaster(Id) VALUES (?);";
                SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                myDatabase.beginTransaction();
                InsertImageMasterStatement.clearBindings();
                InsertImageMasterStatement.bindString(1, currentPipID);
                InsertImageMasterStatement.execute();

                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

                databaseAdapter.updateDwonloadStatus("true", Pipid);
                Log.e("Downloading", "Loading From Server");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
        }

        /**
         * Creates <root>/SDCardPath/frames/<category>/temp/ if it is missing and returns the full
         * path for filename inside it; the download stream is written there.
         */
        public String ShimmerisDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();
            File Dir = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + "temp" + "/");
            if (!Dir.exists()) {
                Dir.mkdirs();
            }

            return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + "temp" + "/" + filename;
        }

        /**
         * Unpacks every entry under outputPath, creating parent folders and copying each file in
         * 8192-byte chunks. The first failing entry ends the whole unzip with an exception.
         */
        public void Shimmerunzip(final File zipFileName, final String outputPath) throws IOException {
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
            try {
                ZipEntry ze;
                int count;
                byte[] buffer = new byte[8192];
                // Canonical paths resolve ".." segments. An entry named "../x" resolves outside
                // basePath, so the check below throws before anything is written for it.
                String basePath = new File(outputPath).getCanonicalPath();
                while ((ze = zis.getNextEntry()) != null) {
                    File file = new File(outputPath, ze.getName());
                    String filePath = file.getCanonicalPath();
                    if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                        throw new IOException("Entry is outside of the target dir: " + ze.getName());
                    }
                    // For a file entry the parent folder is created; a directory entry only has
                    // its folder created and is then skipped.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    }
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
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
         * Downloads one archive into the category's temp folder off the main thread.
         * onPostExecute, on the main thread, unpacks it and chains to the next queued id.
         */
        public class ShimmerDownloadPipFrame extends AsyncTask<String, String, String> {
            String MainURL;
            String filename;
            String CategoryName;

            public ShimmerDownloadPipFrame(String url, String _filename, String categoryName) {
                MainURL = url;
                filename = _filename;
                CategoryName = categoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            /**
             * A temp file that already exists is not downloaded again. On any exception the
             * partial temp file is deleted, and MainURL is returned either way, so onPostExecute
             * always runs.
             */
            @Override
            protected String doInBackground(String... aurl) {
                try {

                    if (cd.isConnectingToInternet()) {
                        if (!new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + "temp" + "/" + filename).exists()) {
                            Log.e("Preview ", "Downloaded ... ");
                            dataArray = new byte[1024];

                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();

                            FileSize = urlconnection.getContentLength();

                            inputstream = new BufferedInputStream(url.openStream());

                            outputstream = new FileOutputStream(ShimmerisDirFound(filename, CategoryName));

                            int count;
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                // The percent is bytes so far times 100 over the content length.
                                // After 512000 of 1024000 bytes it publishes "50".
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
                    new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + "temp" + "/" + filename).delete();
                    e.printStackTrace();
                }
                return MainURL;
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                // The progress lands in the adapter's currentProgress and the log; no view shown
                // here displays it.
                currentProgress = Integer.parseInt(progress[0]);
                Log.e("P :", "" + currentProgress);

            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Order matters: notify, drop the queue rows, unzip, delete the zip, reset the
                // status, then refresh the grid and start the next queued frame. Any exception
                // from these steps falls to the catch, which clears the whole queue.
                try {

                    // The notification uses an empty intent and a fixed id, so each completion
                    // replaces the previous completion notification.
                    Intent intent = new Intent();
                    PendingIntent pendingIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0, intent, 0);
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    notification.contentView = new RemoteViews(getActivity().getApplicationContext().getPackageName(), R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloaded Successfully");
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " ").replace(".zip", ""));

                    notificationManager = (NotificationManager) getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(android.R.attr.id, notification);
                    databaseAdapter.deleteAllRecordByPipID(Pipid);
                    // The head of arrayListStack is the entry just downloaded. It was filled from
                    // getAllPipId() right after the insert that started this task, and each tap
                    // queued since then appended its id.
                    arrayListStack.remove(0);

                    File imgFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + "temp" + "/" + filename);
                    // The archive is unpacked into the category folder, the parent of temp, and
                    // the zip is deleted only after the unzip succeeds.
                    Shimmerunzip(imgFile, path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/");
                    imgFile.delete();

                    // Clearing the flag lets a later tap on this item go through the download
                    // checks again.
                    databaseAdapter.updateDwonloadStatus("false", Pipid);

                    progressBar2.setVisibility(View.GONE);
                    AppName.setText("Completed");
                    imgClose.setVisibility(View.VISIBLE);

                    // Rebinding lets items that now have preview.jpg show their local image and
                    // hide the download icon.
                    notifyDataSetChanged();

                    if (arrayListStack.size() > 0) {
                        // Pipid moves to the next queued id, so the flag reset and row deletion in
                        // the next onPostExecute apply to that item.
                        Pipid = arrayListStack.get(0);
                        ShimmerBean objPipImageBean = databaseAdapter.getCreativeImage(Pipid);
                        if (cd.isConnectingToInternet()) {
                            String CategoryName = objPipImageBean.getCategoryName();
                            String PipName = objPipImageBean.getDirName();
                            // The stored name is trimmed and its spaces escaped, and the same
                            // string serves as both the URL tail and the temp file name; the
                            // category loses its spaces to match the folder paths used in binding.
                            String CurrentPipName = PipName.trim().replaceAll(" ", "%20");
                            new ShimmerDownloadPipFrame(appPrefs.getShimmerURL() + CommonUtilities.PhotoFrame + CurrentPipName, CurrentPipName, CategoryName.replaceAll(" ", "")).execute();
                        } else {
                            databaseAdapter.deleteAllRecord();
                            arrayListStack.clear();
                        }
                    } else {
                        // With nothing left in the queue, all DownloadMaster rows are removed, so
                        // the next tap starts a fresh download.
                        Log.e("Test D", "Services Stop");
                        databaseAdapter.deleteAllRecord();
                    }

                } catch (Exception e) {
                    // On failure the overlay shows Error, the flag is reset, the whole queue and
                    // table are cleared, and the temp archive is deleted. Queued items are dropped
                    // and need another tap.
                    progressBar2.setVisibility(View.GONE);
                    AppName.setText("Error");
                    imgClose.setVisibility(View.VISIBLE);

                    notifyDataSetChanged();
                    databaseAdapter.updateDwonloadStatus("false", Pipid);
                    databaseAdapter.deleteAllRecord();
                    arrayListStack.clear();
                    try {
                        File imgFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + "temp" + "/" + filename);
                        imgFile.delete();
                    } catch (Exception e2) {
                    }
                    e.printStackTrace();
                }
            }
        }


    }

}
