/*
 * Lists collage background images. Each row shows the stored file when it exists locally and
 * otherwise a 100x100 Picasso thumbnail from the remote folder. Tapping a local image decodes it
 * into the fragment's static originalBitmap and blur view. Tapping a missing one adds its position
 * to a queue, and DownloadManager fetches queued items one at a time. A receiver is registered for
 * each download. When the status is success or failure it removes the queue head, starts the next
 * download and refreshes the list, so the progress overlays and download icons follow the queue.
 */
package com.zallatra.artworkselfie.NewCollage.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Bean.BackgroundBean;
import com.zallatra.artworkselfie.NewCollage.Fragment.NewCollageMainFragment;
import com.zallatra.artworkselfie.NewCollage.activities.NewCollageActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {
    public ArrayList<BackgroundBean> dataSet;
    AppPrefs appPrefs;
    /**
     * A FIFO queue of dataSet positions waiting to download, where index 0 is the download in
     * progress.
     */
    ArrayList<Integer> stack;
    /**
     * The id that enqueue returned for the current download. The receiver queries only this id.
     */
    long downloadvalue;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    String pipname;
    BroadcastReceiver BackgrounddownloadReceiver;
    /**
     * True while a download is in flight. While it is true, taps only append to the queue.
     */
    boolean currentDownloadingFlag = false;
    private static int DisplayWidth;
    private Activity activity;
    private static int DisplayHeight;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        FrameLayout LL_Progress;
        ImageView imageViewIcon, download_icon;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }

    }

    public BackgroundAdapter(ArrayList<BackgroundBean> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new AppPrefs(mContext);
        stack = new ArrayList<>();
        activity = (Activity) mContext;
        // The query is filtered by downloadvalue, so any completion broadcast reports the status
        // of the current download. If that status is neither successful nor failed, nothing
        // changes and the receiver stays registered.
        BackgrounddownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadvalue);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                        request.setDescription("Please Wait ...");
                        request.setDescription("Download Complete");


                        try {
                            // Finished item leaves the queue; start the next queued download, if any.
                            // Download registers the receiver again for it.
                            context.unregisterReceiver(this);
                            // remove(int) drops the head by index. With stack [4, 7], a finished 4
                            // leaves [7] and starts Download(7). When 7 finishes the stack is []
                            // and the flag clears.
                            stack.remove(0);
                            if (stack.size() != 0) {
                                Download(stack.get(0));
                            } else {
                                currentDownloadingFlag = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The refresh sits in finally so rows update even if unregistering
                            // throws.
                            notifyDataSetChanged();
                        }
                    } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {

                        request.setDescription("Download failed");
                        // A failed item leaves the queue too, so the next queued one starts
                        context.unregisterReceiver(this);
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }
                        notifyDataSetChanged();

                    }
                }
            }
        };
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        DisplayHeight = display.getHeight();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        ImageView imageView = holder.imageViewIcon;
        // The position is kept as a string tag, and the click handler parses it back. The tag
        // stays current because each bind overwrites it on recycled holders.
        imageView.setTag("" + listPosition);

        String path = Environment.getExternalStorageDirectory().toString();

        String path1 = CommonUtilities.SDCardPath + CommonUtilities.Background + (dataSet.get(listPosition).getCategoryName());
        String pipname = dataSet.get(listPosition).getCategoryName();
        pipname = pipname.trim();

        // The icon is reset to visible on each bind because a recycled holder may carry the hidden
        // state from a row already downloaded.
        holder.download_icon.setVisibility(View.VISIBLE);
        if (CommonUtilities.isFileFound(path1, (dataSet.get(listPosition).getImageName())) == true) {
            holder.download_icon.setVisibility(View.GONE);
            File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(listPosition).getImageName());
            Uri bmpUriFrame = Uri.fromFile(file);
            imageView.setImageURI(bmpUriFrame);
        } else {
            // Spaces in the category become %20 to form the remote URL. The image name is used as
            // is.
            Log.e("bgpicso", CommonUtilities.PIPBack + (dataSet.get(listPosition).getCategoryName()).replaceAll(" ", "%20") + "/" + (dataSet.get(listPosition).getImageName()));
            Picasso.with(mContext)
                    .load(CommonUtilities.PIPBack + (dataSet.get(listPosition).getCategoryName()).replaceAll(" ", "%20") + "/" + (dataSet.get(listPosition).getImageName()))
                    .resize(100, 100)
                    .centerCrop()
                    .into(imageView);

        }

        // The overlay shows for every queued position, not only the download in progress.
        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String path = Environment.getExternalStorageDirectory().toString();

                try {
                    final int pos = Integer.parseInt(v.getTag().toString());

                    String pipname = dataSet.get(pos).getCategoryName();
                    pipname = pipname.trim();

                    String path1 = CommonUtilities.SDCardPath + CommonUtilities.Background + (dataSet.get(listPosition).getCategoryName());
                    Log.e("Backs", CommonUtilities.SDCardPath + CommonUtilities.Background + (dataSet.get(listPosition).getCategoryName()));
                    if (CommonUtilities.isFileFound(path1, (dataSet.get(pos).getImageName())) == true) {
                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(pos).getImageName());
                        Uri bmpUriFrame = Uri.fromFile(file);

                        // Decoding can throw, for example on I/O failure. The catch below prints
                        // the trace and leaves the current background unchanged.
                        NewCollageMainFragment.originalBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        NewCollageMainFragment.imageViewBlur.setImageBitmap(NewCollageMainFragment.originalBitmap);
                        // With a real background set, the default placeholder is hidden and the
                        // blur control is enabled.
                        NewCollageMainFragment.LL_DefaultBack.setVisibility(View.GONE);
                        NewCollageMainFragment.LL_Blur.setEnabled(true);

                    } else {

                        // The check keeps repeated taps on the same row from queuing it twice.
                        if (!stack.contains(pos))
                            stack.add(pos);

                        // Only a tap while idle starts a download. Positions queued later wait for
                        // the receiver to reach them.
                        if (currentDownloadingFlag == false) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        // The overlay is shown at once on this holder rather than waiting for a
                        // rebind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Downloads dataSet[position] into the same external-storage category folder that
     * onBindViewHolder checks, creating the folder first. It uses NewCollageActivity.activity,
     * which onCreate must have set.
     */
    private void Download(int position) {
        pipname = dataSet.get(position).getCategoryName();
        pipname = pipname.trim();
        File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/");
        if (!direct.exists())
            direct.mkdirs();

        downloadManager = (DownloadManager) NewCollageActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Log.e("bg",CommonUtilities.PIPBack+ pipname + "/" + dataSet.get(position).getImageName());
        // Only the URI gets %20 for spaces, while the log line above prints the raw name.
        Uri downloadUri = Uri.parse(CommonUtilities.PIPBack+ pipname.replaceAll(" ", "%20") + "/" + dataSet.get(position).getImageName());
        request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/",dataSet.get(position).getImageName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered once per call and unregisters itself after each success or
        // failure.
        NewCollageActivity.activity.registerReceiver(BackgrounddownloadReceiver, filter);
    }
}
