/*
 * Shows background thumbnails in a grid and, on tap, either applies a locally stored background to
 * the crop screen or queues it for download. Binding looks for the image in an external-storage
 * folder named after the item's category. Found files load from disk; missing ones load a 100x100
 * thumbnail from the PIPBack base URL through Picasso. Taps on missing images add positions to
 * stack, a tap-ordered queue whose head is the single download in progress. Download enqueues that
 * head with DownloadManager and registers a completion receiver, which removes the head, starts
 * the next one or clears currentDownloadingFlag, and rebinds every row so icons and progress
 * overlays refresh.
 */
package com.zallatra.artworkselfie.ModulePIP.adapter;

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
import com.zallatra.artworkselfie.ModulePIP.activities.PipFrameActivity;
import com.zallatra.artworkselfie.ModulePIP.fragments.CropResultFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {
    public ArrayList<BackgroundBean> dataSet;
    private Context mContext;
    /**
     * Positions waiting to download, in tap order. Index 0 is the download currently enqueued, and
     * any row whose position is in here shows the progress overlay.
     */
    ArrayList<Integer> stack;
    private Activity activity;
    /**
     * These are static, so every instance shares the size measured by the most recent constructor.
     * The width sets both sides of the square preview bitmap.
     */
    private static int DisplayWidth;
    private static int DisplayHeight;
    AppPrefs appPrefs;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Id returned by enqueue for the current head. The receiver filters its query by this id, so
     * only one download is tracked at a time.
     */
    long downloadvalue;
    String pipname;
    /**
     * True while a download is enqueued, so further taps only join stack instead of starting
     * parallel downloads.
     */
    boolean currentDownloadingFlag = false;

    public BackgroundAdapter(ArrayList<BackgroundBean> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(mContext);
        stack = new ArrayList<>();
        // The context must be an Activity, or this cast throws ClassCastException; the Activity is
        // needed to read the display size.
        activity = (Activity) mContext;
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
    public void onBindViewHolder(final BackgroundAdapter.MyViewHolder holder, final int listPosition) {

        // The position is stored as text in the tag so the click handler can read it back with
        // parseInt.
        holder.imageViewIcon.setTag("" + listPosition);
        String path = Environment.getExternalStorageDirectory().toString();
        // Folder path relative to the storage root, used only for the existence check; the
        // category name is not trimmed here.
        String path1 = CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName();

        String pipname = dataSet.get(listPosition).getCategoryName();
        pipname = pipname.trim();

        // The icon is reset first because holders are recycled, so a row that showed a downloaded
        // image may now be bound to a missing one.
        holder.download_icon.setVisibility(View.VISIBLE);

        if (CommonUtilities.isFileFound(path1, dataSet.get(listPosition).getImageName())) {
            holder.download_icon.setVisibility(View.GONE);
            File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(listPosition).getImageName());
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            // Spaces in the category become %20 so the name can sit in a URL path. For example,
            // category "Sky Blue" with image "a.jpg" gives PIPBack + "Sky%20Blue/a.jpg".
            Log.e("bgpicso", CommonUtilities.PIPBack + dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getImageName());
            Picasso.with(mContext).load(CommonUtilities.PIPBack + dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20")
                    + "/" + dataSet.get(listPosition).getImageName()).resize(100, 100).centerCrop().into(holder.imageViewIcon);
        }

        // The overlay follows stack membership, so after notifyDataSetChanged, rows that finished
        // downloading lose it.
        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = Environment.getExternalStorageDirectory().toString();
                try {
                    int pos = Integer.parseInt(v.getTag().toString());
                    String pipname = dataSet.get(pos).getCategoryName();
                    pipname = pipname.trim();
                    String path1 = CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName();
                    Log.e("Backs", CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName());
                    if (CommonUtilities.isFileFound(path1, dataSet.get(pos).getImageName())) {
                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(pos).getImageName());
                        Uri bmpUriFrame = Uri.fromFile(file);
                        // Decodes the full image at its native size; it first fills the preview
                        // and is then replaced by a shrunk copy.
                        CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        // The preview is square, DisplayWidth on each side, whatever the image's
                        // aspect ratio.
                        CropResultFragment.imgBlurView.setImageBitmap(Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayWidth, true));
                        // Integer division truncates, so a 1080x1920 image becomes 108x192.
                        // Filtering is off for this downscale.
                        CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, CommonUtilities.BlurBitmap.getWidth() * 10 / 100, CommonUtilities.BlurBitmap.getHeight() * 10 / 100, false);
                    } else {
                        // A repeated tap does not queue a position that is already waiting.
                        if (!stack.contains(pos)) {
                            stack.add(pos);
                        }
                        // Only a tap made while nothing is downloading starts one; later positions
                        // wait in stack until the receiver reaches them.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        holder.LL_Progress.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Parse, decode and file errors are only logged, and the tap then has no
                    // further effect.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon, download_icon;
        FrameLayout LL_Progress;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

        }
    }

    /**
     * Creates the destination folder, enqueues the image for a folder named after the trimmed
     * category, and registers the completion receiver. It sets the shared fields pipname, request
     * and downloadvalue that the receiver reads, so it is called only for the head of stack.
     */
    private void Download(int position) {
        pipname = dataSet.get(position).getCategoryName();
        pipname = pipname.trim();
        File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // Uses the static PipFrameActivity.activity rather than this adapter's context, so that
        // field must be set before any download starts.
        downloadManager = (DownloadManager) PipFrameActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        Log.e("bg",CommonUtilities.PIPBack + pipname + "/" + dataSet.get(position).getImageName());
        Uri downloadUri = Uri.parse(CommonUtilities.PIPBack  + pipname.replaceAll(" ", "%20") + "/" + dataSet.get(position).getImageName());
        request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/", dataSet.get(position).getImageName());

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id is kept so the receiver can limit its query to this download.
        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // ACTION_DOWNLOAD_COMPLETE is broadcast for any finished download, so the receiver looks
        // up the status by downloadvalue.
        PipFrameActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
    }

    /**
     * On success or failure, this removes the head of stack, then either starts the next queued
     * item or clears the busy flag.
     */
    private BroadcastReceiver BackgrounddownloadReceiver = (new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(q);
            // If no row exists for the id, the broadcast is ignored.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Statuses other than success or failure, such as pending, running or paused,
                // leave the queue unchanged until a later broadcast.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    request.setDescription("Please Wait ...");
                    request.setDescription("Download Complete");
                    try {
                        // Download registers the receiver again for the next head.
                        context.unregisterReceiver(this);
                        // Index 0 is the item that just finished; removing it makes the next
                        // position in tap order the head.
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            // Lets the next tap on a missing item start a fresh download.
                            currentDownloadingFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Rebinds every row so the finished item drops its overlay and its
                        // thumbnail now loads from disk.
                        notifyDataSetChanged();
                    }

                } else if (status == DownloadManager.STATUS_FAILED) {
                    request.setDescription("Download failed");
                    try {
                        // A failed head leaves the queue too, so the next queued item starts and
                        // a later tap may try the failed one again.
                        context.unregisterReceiver(this);
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    });

}
