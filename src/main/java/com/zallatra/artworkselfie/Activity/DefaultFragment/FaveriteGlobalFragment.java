/*
 * Shows the images of one category, named by the "Title" argument, in a three-column grid and
 * fetches a file for an image when it is tapped. onCreateView inflates the layout, and
 * findControls loads the category's rows from DatabaseAdapter into CreativeAdapter. Each bound row
 * shows a local copy when one is found on external storage, and otherwise loads it from
 * CommonUtilities.ReadyImageURL with Picasso. A tap records the image in AppPrefs, adds the row
 * position to stack so its progress overlay shows, and runs DownloadReadyFrame. The task's
 * onPostExecute clears that entry, refreshes the grid and opens ExtraImageDetailActivity.
 */
package com.zallatra.artworkselfie.Activity.DefaultFragment;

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
import android.widget.RemoteViews;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.CategoryReadyImage;
import com.zallatra.artworkselfie.ExtraImageData.ExtraImageDetailActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FaveriteGlobalFragment extends Fragment {

    public static Bundle bundle;
    RecyclerView mainPip;

    GridLayoutManager gridLayoutManager;
    public CreativeAdapter gridAdapter;
    ArrayList<CategoryReadyImage> arrayList;

    /**
     * Static, so the category title is shared by every instance of this fragment and holds the
     * last value read in findControls.
     */
    private static String name;
    /**
     * Positions of rows whose download has started and not finished. onBindViewHolder shows the
     * progress overlay for each position in it, and onPostExecute removes the first entry.
     */
    ArrayList<Integer> stack;

    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_globle, container, false);

        // Any failure while wiring the grid is only printed, and the inflated view is still
        // returned.
        try {
            findControls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void findControls(View rootView) {
        mainPip = (RecyclerView) rootView.findViewById(R.id.AppAddRecyclerView);
        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());

        try {
            // getArguments() must carry a "Title" string. When it or the database call fails, the
            // catch only prints the exception, and the adapter below is still built with whatever
            // arrayList holds.
            name = getArguments().getString("Title").toString();

            arrayList = new ArrayList<CategoryReadyImage>();
            arrayList.addAll(databaseAdapter.getAllReadyImageByCategory(name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three images per grid row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mainPip.setLayoutManager(gridLayoutManager);
        gridAdapter = new CreativeAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);

        stack = new ArrayList<Integer>();
    }

    /**
     * Binds each CategoryReadyImage to a card in the grid and owns the download task. It reads the
     * fragment's stack to decide which rows show a progress overlay.
     */
    public class CreativeAdapter extends RecyclerView.Adapter<CreativeAdapter.ViewHolder> {

        public ProgressDialog progressDialog;
        public boolean AddLoadedFlag = false;
        public int currentProgress;
        int height, width, w, h;
        private Context mContext;
        private Activity activity;
        private ArrayList<CategoryReadyImage> arrayList;
        private URL url;
        private URLConnection urlconnection;
        private InputStream inputstream;
        private OutputStream outputstream;
        private byte[] dataArray;
        private long totalSize = 0;
        private int FileSize;
        private String path = Environment.getExternalStorageDirectory().toString();
        private ConnectionDetector cd;
        AppPrefs appPrefs;
        Display display;
        Notification notification;
        NotificationManager notificationManager;
        String Pipid;

        public CreativeAdapter(Context c, ArrayList<CategoryReadyImage> items) {
            mContext = c;
            arrayList = items;
            // The Context must be an Activity, since it is cast here to reach the window manager;
            // findControls passes getActivity().
            activity = (Activity) c;
            display = activity.getWindowManager().getDefaultDisplay();
            cd = new ConnectionDetector(c);

            progressDialog = new ProgressDialog(c);
            progressDialog.setMessage("Loading Video AD...");
            progressDialog.setTitle("Advertisement");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            height = display.getHeight();
            appPrefs = new AppPrefs(c);
            width = display.getWidth();

            // Sizes come from the screen width only, using integer division: for a width of 1080
            // px, w = 1080*45/100 = 486 and h = 1080*70/100 = 756.
            w = ((width * 45) / 100);
            h = ((width * 70) / 100);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ready_image_adapter_layout, parent, false);
            // mContext is replaced with the parent's context, which Picasso uses in
            // onBindViewHolder.
            mContext = parent.getContext();

            return new ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                holder.card_view.setVisibility(View.VISIBLE);

                holder.download_icon.setVisibility(View.GONE);
                // The label is the category name without ".zip", so "Love.zip" becomes "Love".
                holder.txtTName.setText(arrayList.get(position).getCategoryName().replace(".zip", ""));

                String path = Environment.getExternalStorageDirectory().toString();
                // Relative path of the category folder with spaces removed. Category "Love Frames"
                // gives SDCardPath + frames + "ReadyImage/LoveFrames", and isFileFound is asked
                // whether the image's space-stripped DirName is in it.
                String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames+ "ReadyImage/"
                        + arrayList.get(position).getCategoryName().replace(" ", "");

                try {

                    if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replace(" ", "").trim())) {
                        holder.download_icon.setVisibility(View.GONE);

                        // The same folder prefixed with the external storage root, so the local
                        // copy is shown straight from the file without a network call.
                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/"
                                + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(" ", "").trim());
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        // Remote copy: spaces in the category become %20 in the URL, while DirName
                        // is appended unchanged.
                        Picasso.with(mContext).load(CommonUtilities.ReadyImageURL + arrayList.get(position).getCategoryName().replaceAll(" ", "%20") + "/" + arrayList.get(position).getDirName()).into(holder.imageView);
                    }

                    // A rebound row shows the overlay again while its position is still in stack,
                    // so the indicator survives notifyDataSetChanged and scrolling.
                    if (stack.contains(position)) {
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    } else {
                        holder.LL_Progress.setVisibility(View.GONE);
                    }

                    holder.imageView.setTag(position + "");
                    // The listener captures position at bind time. Because getItemViewType gives
                    // each position its own view type, a holder is only rebound for that same
                    // position.
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ExtraImageTag and the AppPrefs values below are written before the
                            // task starts, so they are already set when onPostExecute opens
                            // ExtraImageDetailActivity.
                            CommonUtilities.ExtraImageTag = "ReadyImage";

                            appPrefs.setPipName(arrayList.get(position).getDirName());
                            appPrefs.setCategoryName(arrayList.get(position).getCategoryName());

                            // The file fetched is the Base64 text version of the image: category
                            // "Love Frames" and image "a.jpg" give ReadyImageURL +
                            // "Love%20Frames/Base64/a.txt".
                            appPrefs.setIsExtraURL(CommonUtilities.ReadyImageURL + appPrefs.getCategoryName().replaceAll(" ", "%20") + "/Base64/" + appPrefs.getPipName().replace(".jpg", ".txt"));

                            // Marks the row busy at once; onPostExecute takes the entry out.
                            stack.add(position);
                            holder.LL_Progress.setVisibility(View.VISIBLE);
                            // The category is passed as stored in AppPrefs, spaces included, so
                            // isDirFound saves the file as ReadyImage/Love Frames/a.txt.
                            new DownloadReadyFrame(appPrefs.getIsExtraURL(), appPrefs.getPipName().replace(".jpg", ".txt"), appPrefs.getCategoryName()).execute();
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
         * Creates the category folder under external storage if it is missing, then returns the
         * full path of filename inside it. The file itself is not checked, and every call may
         * create the folder as a side effect.
         */
        public String isDirFound(String filename, String CategoryName) {
            String path = Environment.getExternalStorageDirectory().toString();

            File file2 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/" + CategoryName + "/");

            if (file2.exists()) {
            } else {
                file2.mkdirs();
            }

            return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/" + CategoryName + "/" + filename;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Fetches one file into the category folder on external storage and then, when the file
         * is there, shows a completion notification and opens the detail screen.
         */
        public class DownloadReadyFrame extends AsyncTask<String, String, String> {
            /**
             * MainURL is the remote file, filename is the local file name and CategoryName is the
             * folder under ReadyImage/.
             */
            String MainURL, filename, CategoryName;

            public DownloadReadyFrame(String url, String fileName, String categoryName) {
                this.MainURL = url;
                this.filename = fileName;
                this.CategoryName = categoryName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    // Without a connection nothing is fetched, and the file check at the end
                    // decides the result.
                    if (!cd.isConnectingToInternet()) {

                    } else {

                        File file1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/"
                                + CategoryName + "/" + filename);

                        // A file already saved is not fetched again; the task goes straight to the
                        // result check and succeeds.
                        if (!file1.exists()) {

                            Log.e("Preview ", "Downloaded ... ");
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            // This first connection supplies the content length. url.openStream()
                            // below opens a second request for the bytes.
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();

                            inputstream = new BufferedInputStream(url.openStream());
                            // isDirFound creates the category folder before the stream opens,
                            // because FileOutputStream throws when the parent directory is
                            // missing.
                            outputstream = new FileOutputStream(isDirFound(filename, CategoryName));

                            int count = 0;
                            while ((count = inputstream.read(dataArray)) != -1) {
                                // totalSize is an adapter field shared by every task, and it is
                                // reset to 0 only after a copy completes.
                                totalSize = totalSize + count;
                                // Percentage done: 51200 of 204800 bytes gives 51200*100/204800 =
                                // 25. getContentLength returns -1 when the server sends no length.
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
                    // A failed copy leaves no partial file to be taken for a whole one later.
                    new File(isDirFound(filename, CategoryName)).delete();
                }
                // null when no file is stored: the download failed, or there was no connection.
                return new File(isDirFound(filename, CategoryName)).exists() ? MainURL : null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // The percentage is stored in currentProgress and logged.
                currentProgress = Integer.parseInt(values[0]);
                Log.e("P :", "" + currentProgress);
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // Without the file only the row's overlay is cleared; nothing opens.
                    if (s == null) {
                        // remove(0) takes an index, so the oldest entry in stack is dropped, not
                        // an entry equal to 0. When tasks finish in the order they were started,
                        // this is the position of the task just finished.
                        stack.remove(0);
                        notifyDataSetChanged();
                        return;
                    }

                    Intent intent = new Intent();
                    @SuppressWarnings("deprecation")
                    PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, 0);
                    notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = new RemoteViews(getActivity().getPackageName(), R.layout.upload_completed);
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.status_text, "Theme Downloaded Successfully");
                    // The shown name undoes %20 encoding and drops ".zip", so "Love%20a.txt"
                    // becomes "Love a.txt".
                    notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + filename.replace("%20", " ").replace(".zip", ""));
                    notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    // android.R.attr.id is a fixed constant used as the notification id, so each
                    // finished download replaces the previous notification instead of adding
                    // another.
                    notificationManager.notify(android.R.attr.id, notification);

                    stack.remove(0);
                    notifyDataSetChanged();

                    // The intent carries no extras; the screen opens after stack is cleared and
                    // the grid is refreshed.
                    Intent localIntent = new Intent(getActivity(), ExtraImageDetailActivity.class);
                    startActivity(localIntent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Holds the card's views, looked up once per inflated row; onBindViewHolder hides
         * download_icon on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView, download_icon, lock;
            CardView card_view;
            FrameLayout LL_Progress;
            TextView txtTName;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                lock = (ImageView) itemView.findViewById(R.id.lock);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtTName = (TextView) itemView.findViewById(R.id.txtTName);
            }
        }
    }
}
