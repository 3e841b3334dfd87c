/*
 * Lists background images as thumbnails and downloads the full files on demand. On bind, a cell
 * shows the local file `<external storage>/SDCardPath/Background/<category>/<dirName>` if it
 * exists, or else a Picasso preview from the remote URL. Tapping a local item decodes it into
 * `PhotoBlenderActivity.bmpBlend`, refreshes `ResultFragment` and keeps a 10% copy in
 * `CommonUtilities.BlurBitmap`. Tapping a missing item adds its position to a queue. `Download`
 * and the broadcast receiver then fetch the queued items one at a time through DownloadManager,
 * sharing `stack`, `currentDownloadingFlag`, `downloadvalue` and `request`.
 */
package com.zallatra.artworkselfie.PhotoBlender;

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
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {
    public ArrayList<ShimmerBean> dataSet;
    String categoryName, pipname;
    private Context mContext;
    DownloadManager.Request request;
    DownloadManager downloadManager;
    /**
     * True from the moment a download starts until the queue has drained; it stops a second tap
     * from starting a parallel download.
     */
    boolean currentDownloadingFlag = false;
    /**
     * The DownloadManager id of the single download in progress; the receiver filters its query on
     * this id.
     */
    long downloadvalue;
    private Activity activity;
    /**
     * Despite its name, this is used first-in first-out: positions are appended at the end and
     * removed from index 0. The head is the item currently downloading.
     */
    ArrayList<Integer> stack;
    private static int DisplayWidth, DisplayHeight;
    AppPrefs appPrefs;


    /**
     * `ACTION_DOWNLOAD_COMPLETE` is broadcast for any finished download. Filtering on
     * `downloadvalue` means only this adapter's download is looked at. If that download is still
     * pending or running, neither branch below matches and nothing changes.
     */
    private BroadcastReceiver BackgrounddownloadReceiver= new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadvalue);

            Cursor c=downloadManager.query(q);
            // If DownloadManager no longer knows the id, the cursor is empty and the broadcast is
            // ignored.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                if (status == DownloadManager.STATUS_SUCCESSFUL) {

                    request.setDescription("Please Wait ...");

                    // Start the next queued download, if any
                    try {
                        // The head of the stack is the finished item. Removing it and starting the
                        // new head keeps a single download running. The flag is cleared only when
                        // the queue is empty, so the next tap starts a new download. Download
                        // registers the receiver again for the new head.
                        context.unregisterReceiver(this);
                        stack.remove(0);
                        if(stack.size()!=0)
                        {
                            Download(stack.get(0));
                        }
                        else
                        {
                            currentDownloadingFlag=false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {

                            // Placed in `finally` so that the progress overlays are rebound even
                            // if starting the next download throws.
                            notifyDataSetChanged();

                    }

                } else if (status == DownloadManager.STATUS_FAILED) {

                    request.setDescription("Download failed");
                    // A failed head leaves the stack too, so the next queued download starts
                    context.unregisterReceiver(this);
                    stack.remove(0);
                    if(stack.size()!=0)
                    {
                        Download(stack.get(0));
                    }
                    else
                    {
                        currentDownloadingFlag=false;
                    }
                    notifyDataSetChanged();
                }

            }
        }
    };


    /**
     * The context must be an Activity, because the cast below throws otherwise. The display size
     * is stored in static fields that every new adapter overwrites.
     */
    public BackgroundAdapter(ArrayList<ShimmerBean> data,Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs=new AppPrefs(context);
        stack = new ArrayList<Integer>();
        this.activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        DisplayHeight = display.getHeight();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // The position is stored as a string in the tag so that the click handler can parse it
        // back.
        holder.imageViewIcon.setTag(""+listPosition);
        final String path = Environment.getExternalStorageDirectory().toString();
        boolean isFound=false;
        String fullPath=CommonUtilities.SDCardPath+CommonUtilities.Background+dataSet.get(listPosition).getCategoryName();
        String pipname=dataSet.get(listPosition).getCategoryName();
        pipname=pipname.trim();
        // Holders are recycled, so each bind resets the download icon to visible and hides it only
        // when the file exists.
        holder.download_icon.setVisibility(View.VISIBLE);

        isFound=CommonUtilities.isFileFound(fullPath,dataSet.get(listPosition).getDirName());

        if (isFound) //If file is found
        {
            holder.download_icon.setVisibility(View.GONE);
            final File file = new File(path+CommonUtilities.SDCardPath+CommonUtilities.Background+pipname+"/"+dataSet.get(listPosition).getDirName());
            Uri bmpUriFrame = Uri.fromFile(file);
            holder.imageViewIcon.setImageURI(bmpUriFrame);

        } else  //If file not found
        {
            Log.e("bgpicso",CommonUtilities.BlenderURL+dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20")+" /"+CommonUtilities.Preview+dataSet.get(listPosition).getDirName() );
            // Only spaces are encoded, so the category "Nature Art" becomes "Nature%20Art" in the
            // URL. The preview is cropped to 100×100 for the cell.
            Picasso.with(mContext).load(CommonUtilities.BlenderURL+dataSet.get(listPosition).getCategoryName().replaceAll(" ", "%20") +"/"+CommonUtilities.Preview+dataSet.get(listPosition).getDirName()).resize(100,100).centerCrop().into(holder.imageViewIcon);

        }

        // The overlay is shown for every position still queued, including the one downloading.
        // Once the receiver removes a position and refreshes, the overlay disappears and the local
        // file is found.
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
            public void onClick(View view)
            {
                final String path = Environment.getExternalStorageDirectory().toString();
                boolean isFound=false;
                int position=0;

                try {

                        position = Integer.parseInt(view.getTag().toString());
                        String pipname = dataSet.get(position).getCategoryName();
                        pipname = pipname.trim();
                        String fullPath = CommonUtilities.SDCardPath+CommonUtilities.Background + dataSet.get(listPosition).getCategoryName();

                        isFound= CommonUtilities.isFileFound(fullPath, dataSet.get(position).getDirName());

                        if (isFound) //If file is found
                        {
                            final File file = new File(path+CommonUtilities.SDCardPath+CommonUtilities.Background+pipname+"/"+dataSet.get(position).getDirName());
                            Uri bmpUriFrame = Uri.fromFile(file);
                            CommonUtilities.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);


                            // `bmpBlend` receives the full-size decoded image before `setFilters`
                            // runs. Only afterwards is `BlurBitmap` replaced by a copy at 10% of
                            // the size, computed with integer maths: 2000×1500 becomes 200×150,
                            // and anything under 10 px wide becomes 0, which makes
                            // `createScaledBitmap` throw into the catch below.
                            PhotoBlenderActivity.bmpBlend=CommonUtilities.BlurBitmap;
                            ResultFragment.setFilters();
                            CommonUtilities.BlurBitmap=Bitmap.createScaledBitmap(CommonUtilities.BlurBitmap, CommonUtilities.BlurBitmap.getWidth()*10/100, CommonUtilities.BlurBitmap.getHeight()*10/100, false); //Keep a downscaled copy in the global bitmap


                        }
                        else //If file not found
                        {
                            // A second tap on an item already queued does not add it again.
                            if(!stack.contains(position))
                                stack.add(position);

                            // When a download is already running, the new position just waits in
                            // the queue; the receiver starts it when it reaches the head.
                            if (!currentDownloadingFlag) {
                                currentDownloadingFlag = true;
                                Download(position);

                            }

                            // The overlay is shown at once on this holder, without waiting for a
                            // rebind.
                            holder.LL_Progress.setVisibility(View.VISIBLE);
                        }


                } catch (Exception e) {

                    // Parse, decode and I/O errors are only printed, so a failed tap leaves the
                    // cell unchanged.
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
        ImageView imageViewIcon,download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

        }
    }



    /**
     * Starts the download for one position, which is expected to be at the head of `stack`. The
     * request fetches the same preview URL that the thumbnail uses and saves it to the same
     * relative path that `isFileFound` checks, so the next bind finds the file. The value stored
     * through `setCategoryName` is the item's `dirName`.
     */
    private void Download(final int position)
    {


        pipname = dataSet.get(position).getCategoryName();
        pipname=pipname.trim();

        // The category folder is created up front so that the download has somewhere to land.
        final File direct= new File(Environment.getExternalStorageDirectory()+CommonUtilities.SDCardPath+CommonUtilities.Background+pipname+"/");
        if(!direct.exists())
        {
            direct.mkdirs();
        }

        appPrefs.setCategoryName(dataSet.get(position).getDirName());


        downloadManager=(DownloadManager)PhotoBlenderActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Log.e("bg",CommonUtilities.BlenderURL+dataSet.get(position).getCategoryName().replaceAll(" ", "%20") +"/"+CommonUtilities.Preview+dataSet.get(position).getDirName() );
        Uri downloadUri = Uri.parse(CommonUtilities.BlenderURL+dataSet.get(position).getCategoryName().replaceAll(" ", "%20") +"/"+CommonUtilities.Preview+dataSet.get(position).getDirName());
        request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath+CommonUtilities.Background+pipname+"/", dataSet.get(position).getDirName());

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);



        // Overwrites the tracked id; this is consistent with only one download running at a time.
        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Each started download registers the receiver once, and the receiver unregisters it
        // before starting the next, so at most one registration is active.
        PhotoBlenderActivity.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);

    }
}
