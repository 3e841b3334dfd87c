/*
 * Lists square-editor backgrounds and, when one is tapped, either applies it to the shared blur
 * view in SquareMainFragment or downloads it first. A local image under SDCardPath + Background +
 * category is shown directly; otherwise Picasso shows a remote 100 by 100 thumbnail. Downloads run
 * one at a time through DownloadManager: tapped positions join the stack list, the head is
 * enqueued, and a completion receiver removes it and starts the next. The click handler, Download
 * and the receiver share currentDownloadingFlag, downloadvalue, request and stack. Each finished
 * download calls notifyDataSetChanged to redraw overlays and thumbnails.
 */
package com.zallatra.artworkselfie.InstaSquare.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.zallatra.artworkselfie.InstaSquare.activities.FragmentParentActivity;
import com.zallatra.artworkselfie.InstaSquare.fragments.SquareMainFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class SquareBackgroundAdapter extends RecyclerView.Adapter<SquareBackgroundAdapter.MyViewHolder> {


    /**
     * Id returned by the latest enqueue; the receiver queries only this id, which belongs to the
     * head of stack.
     */
    long downloadvalue;
    DownloadManager downloadManager;
    /**
     * Static, so the display size stored by the newest instance is the one every instance uses.
     */
    private static int DisplayHeight, DisplayWidth;

    /**
     * True from the first queued download until the queue empties; it keeps the click handler from
     * calling Download while one is running.
     */
    boolean currentDownloadingFlag = false;

    private Context mContext;

    public ArrayList<BackgroundBean> dataSet;
    /**
     * Trimmed category of the item being downloaded, set by Download and used for its folder,
     * title and remote path.
     */
    String pipname;
    /**
     * The request most recently built by Download; the receiver sets its description after it has
     * been enqueued.
     */
    DownloadManager.Request request;
    AppPrefs appPrefs;
    // Positions waiting to be downloaded; the first one is the download in progress
    ArrayList<Integer> stack;
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon, download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);

            download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            LL_Progress = itemView.findViewById(R.id.LL_Progress);
        }
    }

    public SquareBackgroundAdapter(ArrayList<BackgroundBean> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(context);

        stack = new ArrayList<>();
        // Requires an Activity context; the cast throws otherwise.
        activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();

        SquareBackgroundAdapter.DisplayWidth = display.getWidth();
        SquareBackgroundAdapter.DisplayHeight = display.getHeight();

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        // The click listener reads the position back from this tag.
        holder.imageViewIcon.setTag("" + listPosition);
        String path1;
        String path = Environment.getExternalStorageDirectory().toString(); // to get sdcard path

        path1 = CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName();
        String pipname = dataSet.get(listPosition).getCategoryName();
        pipname = pipname.trim();

        // Shown by default and hidden only when the local file exists, so a recycled row does not
        // carry a hidden icon over to an item not yet downloaded.
        holder.download_icon.setVisibility(View.VISIBLE);



        if (CommonUtilities.isFileFound(path1, dataSet.get(listPosition).getImageName())) {
            holder.download_icon.setVisibility(View.GONE);
            File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(listPosition).getImageName());
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            Log.e("bgpicso", CommonUtilities.PIPBack + dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getImageName());
            // The remote thumbnail URL is PIPBack + category (spaces as %20) + "/" + image name,
            // resized to 100 by 100 and center-cropped.
            Picasso.with(mContext).load(CommonUtilities.PIPBack + dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getImageName()).resize(100, 100).centerCrop().into(holder.imageViewIcon);

        }


        // Any position still in the queue, running or waiting, keeps its progress overlay when the
        // row is rebound.
        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path1;
                String path = Environment.getExternalStorageDirectory().toString(); // to get sdcard path

                try {
                    // pos comes from the tag, which onBindViewHolder set to this row's position.
                    int pos = Integer.parseInt(v.getTag().toString());
                    String pipname = dataSet.get(pos).getCategoryName();


                    pipname = pipname.trim();

                    path1 =  CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName();
                    Log.e("Backs", CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName());
                    if (CommonUtilities.isFileFound(path1, dataSet.get(pos).getImageName())) {


                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(pos).getImageName());
                        Uri bmpUriFrame = Uri.fromFile(file);
                        // Decodes the full local image into the shared CommonUtilities.BlurBitmap.
                        CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        // The blur view gets a square copy, DisplayWidth on each side, for example
                        // 1080 by 1080 on a 1080-wide screen.
                        SquareMainFragment.imageViewBlur.setImageBitmap(Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayWidth, true));
                        SquareMainFragment.displayAds();
                        // BlurBitmap is then replaced by an unfiltered 10% copy; a 2000 by 1500
                        // image becomes 200 by 150.
                        CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, (CommonUtilities.BlurBitmap.getWidth() * 10) / 100, (CommonUtilities.BlurBitmap.getHeight() * 10) / 100, false);
                    } else {


                        // Repeated taps on a position already queued do not add it twice.
                        if (!stack.contains(pos)) {
                            stack.add(pos);
                        }

                        // Starts a download only when none is active; otherwise the position waits
                        // in stack until the receiver reaches it.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);

                        }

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

    private void Download(final int position) {

        pipname = dataSet.get(position).getCategoryName();
        pipname = pipname.trim();
        // Creates the target folder under external storage before DownloadManager writes into it.
        File direct = new File(Environment.getExternalStorageDirectory() +  CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // Uses the static FragmentParentActivity.activity, not this adapter's context, both for
        // the service and for registering the receiver.
        downloadManager = (DownloadManager) FragmentParentActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);


        Log.e("bg", CommonUtilities.PIPBack + pipname + "/" + dataSet.get(position).getImageName());
        // Spaces in the category become %20 in the URL; the image name is used unchanged.
        Uri downloadUri = Uri.parse(CommonUtilities.PIPBack + pipname.replaceAll(" ", "%20") + "/" + dataSet.get(position).getImageName());


        request = new DownloadManager.Request(downloadUri);
        // Wi-Fi or mobile data, no roaming. The destination is the same folder and name the bind
        // step checks, so the finished file is found on the next bind.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/", dataSet.get(position).getImageName());

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The receiver is registered once per enqueue and unregistered when that download succeeds
        // or fails.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        FragmentParentActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }

    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(q);

            // Statuses other than success or failure, such as pending or running, leave the queue,
            // flag and receiver unchanged.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    request.setDescription("Please Wait ...");

                    request.setDescription("Download Complete");
                    try {
                        // Drop the finished download and start the next queued one; Download
                        // registers the receiver again for it
                        context.unregisterReceiver(this);
                        stack.remove(0);
                        if (stack.size() == 0) {
                            currentDownloadingFlag = false;
                        } else {
                            Download(stack.get(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if unregistering or starting the next download throws, so
                        // overlays and thumbnails still refresh.
                        notifyDataSetChanged();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    request.setDescription("Download failed");
                    // A failed download leaves the queue too, so the next queued one starts
                    context.unregisterReceiver(this);
                    stack.remove(0);
                    if (stack.size() == 0) {
                        currentDownloadingFlag = false;
                    } else {
                        Download(stack.get(0));
                    }
                    notifyDataSetChanged();
                }
            }
        }
    };


}
