/*
 * Lists background images in a RecyclerView and either applies a tapped one or fetches it. A row's
 * image comes from local storage when the file exists under its category folder, otherwise from
 * the address in CommonUtilities.PIPBack through Picasso. Tapping a stored image decodes it into
 * CommonUtilities.BlurBitmap and shows it in CropResultFragment.imgBlurView. Tapping a missing one
 * appends its position to stack, a first-in-first-out download queue. Download enqueues the head
 * with the system DownloadManager and registers BackgrounddownloadReceiver; on success or failure
 * that receiver removes the head, starts the next entry and rebinds all rows so finished items
 * switch to the local file.
 */
package com.zallatra.artworkselfie.LovePhotoFrame.adapter;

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
import com.zallatra.artworkselfie.LovePhotoFrame.CropResultFragment;
import com.zallatra.artworkselfie.LovePhotoFrame.activities.LoveFrameActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {

    /**
     * Rows shown, indexed by adapter position; the positions held in stack refer into this list.
     */
    public ArrayList<BackgroundBean> dataSet;
    private  Activity activity;
    private Context mContext;
    /**
     * Screen size is read in the constructor; the fields are static, so the last adapter created
     * sets them for every instance.
     */
    private static int DisplayWidth,DisplayHeight;
    /**
     * Positions awaiting download, in tap order; index 0 is the one currently downloading, and
     * rows whose position is listed here show the progress overlay.
     */
    ArrayList<Integer> stack;
    String pipname;
    AppPrefs appPrefs;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Id of the single in-flight download; the receiver queries only this id.
     */
    long downloadvalue;
    /**
     * True from the first enqueue until the queue empties, so a tap during a download only joins
     * the queue instead of starting a second one.
     */
    boolean currentDownloadingFlag = false;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon,download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }


    }

    public BackgroundAdapter(ArrayList<BackgroundBean> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(mContext);
        stack = new ArrayList<Integer>();

        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) mContext;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        DisplayHeight = display.getHeight();
    }

    @Override
    public BackgroundAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);


        return new BackgroundAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BackgroundAdapter.MyViewHolder holder, final int listPosition) {
        // The tag carries the position to the click handler, which parses it back.
        holder.imageViewIcon.setTag("" + listPosition);
        String path = Environment.getExternalStorageDirectory().toString();

        String path1 = CommonUtilities.SDCardPath + CommonUtilities.Background + dataSet.get(listPosition).getCategoryName();
        String pipname = dataSet.get(listPosition).getCategoryName();
        pipname = pipname.trim();
        holder.download_icon.setVisibility(View.VISIBLE);
        // isFileFound gets the folder path relative to external storage plus the file name; when
        // it reports the file, the row loads it locally and hides download_icon.
        if (CommonUtilities.isFileFound(path1, dataSet.get(listPosition).getImageName())) {

            holder.download_icon.setVisibility(View.GONE);
            File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(listPosition).getImageName());
            Uri bmpUriFrame = Uri.fromFile(file);


            holder.imageViewIcon.setImageURI(bmpUriFrame);

        } else {
            Log.e("bgpicso", CommonUtilities.PIPBack + dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getImageName());
            // Spaces in the category are encoded as %20 for the URL, and the thumbnail is resized
            // to 100x100 and center-cropped.
            Picasso.with(mContext).load(CommonUtilities.PIPBack + dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20") + "/" + dataSet.get(listPosition).getImageName()).resize(100,100).centerCrop().into(holder.imageViewIcon);


        }
        // Checked on every bind because a recycled holder may still show the overlay from another
        // position.
        if(stack.contains(listPosition))
        {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        }
        else
        {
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
                    // A local copy exists, so it is applied as the background at once.
                    if (CommonUtilities.isFileFound(path1, dataSet.get(pos).getImageName())) {

                        File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/" + dataSet.get(pos).getImageName());
                        Uri bmpUriFrame = Uri.fromFile(file);
                        CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
                        // The preview is scaled to a DisplayWidth square, for example 1080x1080 on
                        // a 1080-wide screen, whatever the source's aspect ratio.
                        CropResultFragment.imgBlurView.setImageBitmap(Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, DisplayWidth, DisplayWidth, true));
                        // BlurBitmap keeps a 10% copy for later blurring. Integer math truncates,
                        // so 1000x750 becomes 100x75, and a side under 10 pixels becomes 0, which
                        // createScaledBitmap rejects with an exception caught below.
                        CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, CommonUtilities.BlurBitmap.getWidth() * 10 / 100, CommonUtilities.BlurBitmap.getHeight() * 10 / 100, false);

                    } else {

                        // queue the item only once
                        if(!stack.contains(pos))
                        {
                            stack.add(pos);
                        }
                        // The queue is started only when idle; otherwise the receiver reaches this
                        // position once earlier ones finish.
                        if(!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }
                        // The overlay appears immediately rather than waiting for the next bind.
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
 * Prepares the category folder under the public external directory and enqueues the item at
 * position into it. It then registers BackgrounddownloadReceiver on LoveFrameActivity.activity to
 * hear of completion. The returned id replaces downloadvalue, so only one download is tracked at a
 * time.
 */
private void Download(int position)
{
    pipname = dataSet.get(position).getCategoryName();
    pipname = pipname.trim();
    File direct = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/");
    if (!direct.exists()) {
        direct.mkdirs();
    }
    downloadManager = (DownloadManager) LoveFrameActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
    Log.e("bg", CommonUtilities.PIPBack + pipname + "/" + dataSet.get(position).getImageName());
    // Spaces become %20 in the URL, while the destination folder keeps the trimmed name with its
    // spaces.
    Uri downloadUri = Uri.parse(CommonUtilities.PIPBack + pipname.replaceAll(" ", "%20") + "/" + dataSet.get(position).getImageName());
    request = new DownloadManager.Request(downloadUri);

    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false).setTitle(pipname)
            .setDescription("Something useful. No, really.")
            .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + CommonUtilities.Background + pipname + "/", dataSet.get(position).getImageName());
    // The system notification stays visible while the download runs and after it completes.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

    downloadvalue = downloadManager.enqueue(request);
    IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    LoveFrameActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);


}
    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for finished downloads in general, so the receiver
     * looks up downloadvalue itself. It acts only on a successful or failed status; an empty
     * cursor or any other status leaves the queue unchanged.
     */
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
            //set the query filter to our previously Enqueued download
            myDownloadQuery.setFilterById(downloadvalue);
            //Query the download manager about downloads that have been requested.
            Cursor cursor = downloadManager.query(myDownloadQuery);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    //process download
                    request.setDescription("Please Wait ...");
                    request.setDescription("Download Complete");
                    try {
                        // Drops the finished head of the queue and starts the next queued
                        // position, if there is one; Download registers the receiver again for it.
                        context.unregisterReceiver(this);
                        stack.remove(0);
                        if(stack.size()!=0) {
                            Download(stack.get(0));
                        }
                        else
                        {
                            currentDownloadingFlag=false;
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }finally {
                        // Rebinding every row lets the finished item show its local file and
                        // clears its progress overlay.
                        notifyDataSetChanged();
                    }
                }

                else if(status == DownloadManager.STATUS_FAILED)
                {
                    request.setDescription("Download failed");
                    try {
                        // A failed head leaves the queue too, so the next queued position starts
                        // and a later tap may try the failed one again.
                        context.unregisterReceiver(this);
                        stack.remove(0);
                        if(stack.size()!=0) {
                            Download(stack.get(0));
                        }
                        else
                        {
                            currentDownloadingFlag=false;
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }finally {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    };

}
