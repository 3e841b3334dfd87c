/*
 * Shows a grid of magic-effect frame previews, each sized from the screen width read in the
 * constructor, and opens DetailFragment when one is tapped. For each item, the bind step builds a
 * folder path from the category name with spaces removed and the zip name without ".zip". It then
 * looks for a matching .webp file there. A local copy is shown from external storage; otherwise
 * Picasso fetches a remote .jpg preview. The click handler repeats that check to choose between a
 * local file path and the remote address, and between "Lock" and "Unlock".
 */
package com.zallatra.artworkselfie.Fragment.magic.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.Fragment.magic.DetailFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class GridSubPagerAdapter extends RecyclerView.Adapter<GridSubPagerAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<PhotoFrameBeans1> arrayList;
    Display display;
    /**
     * Preview image size in pixels: w is 45% and h is 70% of the screen width, so a
     * 1080-pixel-wide screen gives 486 by 756.
     */
    int w, h;
    int height, width;
    AppPrefs appPrefs;
    private Activity activity;

    /**
     * View holder to display each RecylerView item
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        protected ImageView imageView;
        protected ImageView download_icon;
        protected ImageView lock;
        FrameLayout LL_Progress;
        CardView card_view;
        TextView txtTName;

        public ViewHolder(View view) {
            super(view);
            imageView =  itemView.findViewById(R.id.ThemePreviewImage);
            download_icon = itemView.findViewById(R.id.download_icon);
            LL_Progress = itemView.findViewById(R.id.LL_Progress);
            lock =  itemView.findViewById(R.id.lock);
            card_view = itemView.findViewById(R.id.card_view);
            txtTName = itemView.findViewById(R.id.txtTName);

            // Both icons share one params object: a square 4% of the screen width, with 1% margins
            // on the left, top and right and none at the bottom. With width 1080, integer division
            // gives 43 pixels and 10-pixel margins. It reads the outer adapter's width, so it
            // relies on the constructor having set it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((width*4)/100, (width*4)/100);
            params.setMargins((width*1)/100,(width*1)/100, (width*1)/100,0);
            lock.setLayoutParams(params);
            download_icon.setLayoutParams(params);
        }
    }

    @Override
    public GridSubPagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        final View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.magic_home_sub_adapter_layout, parent , false);
        // Replaces the constructor's context with the parent's; Picasso in the bind step uses
        // whichever context was stored last.
        mContext = parent.getContext();
        return new ViewHolder(rowView);
    }

    // Set the data
    public GridSubPagerAdapter(Context context, ArrayList<PhotoFrameBeans1> arrFramesSub ) {
        mContext = context;
        arrayList = arrFramesSub;

        // The cast throws ClassCastException unless an Activity is passed; this activity is also
        // what DetailFragment.launch receives on click.
        activity = (Activity)context;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        appPrefs = new AppPrefs(context);

        width=activity.getWindowManager().getDefaultDisplay().getWidth();
        w=(width*45)/100;
        h=(width*70)/100;

    }

    @Override
    public void onBindViewHolder(final GridSubPagerAdapter.ViewHolder holder, final int position) {

        try {
            // Every item image gets the same fixed w by h size, whatever the picture's own
            // proportions.
            holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w,h));
            holder.card_view.setVisibility(View.VISIBLE);
            holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip",""));
            String path1;
            String path = Environment.getExternalStorageDirectory().toString(); // to get sdcard path
            // Relative folder for this frame: category "Love Frames" with dir "heart.zip" gives
            // SDCardPath + frames + "LoveFrames/heart", and isFileFound is asked for "heart.webp"
            // inside it.
            path1 = CommonUtilities.SDCardPath+ CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ","")+ "/" +arrayList.get(position).getDirName().replaceAll(".zip", "");
            try{
            if (CommonUtilities.isFileFound(path1,arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {
                holder.download_icon.setVisibility(View.GONE);
                // Same folder and .webp name, now prefixed with the external storage root, so the
                // image view can load it as a file URI.
                File file = new File(path + CommonUtilities.SDCardPath+ CommonUtilities.frames+arrayList.get(position).getCategoryName().replace(" ","")+ "/" +arrayList.get(position).getDirName().replaceAll(".zip","")+ "/" +arrayList.get(position).getDirName().replaceAll(".zip",".webp"));
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            } else {
                // No local copy: Picasso loads the remote preview, with .zip swapped for .jpg and
                // spaces in the category and file name sent as %20.
                Picasso.with(mContext).load("http://assets.example/admin/AppsData/MagicEffects/"+ CommonUtilities.Preview +arrayList.get(position).getCategoryName().replace(" ","%20")+"/"+arrayList.get(position).getDirName().replaceAll(".zip",".jpg").replaceAll(" ","%20"))
                        .into(holder.imageView);

            }

                // The tag stores the position as text; the listener below uses the captured
                // position instead.
                holder.imageView.setTag(""+position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String CategoryName = arrayList.get(position).getCategoryName();
                            String FileName = arrayList.get(position).getDirName();
                            CategoryName = CategoryName.trim().replaceAll(" ", "");
                            String uri = "http://assets.example/admin/AppsData/MagicEffects/" + CommonUtilities.Preview + arrayList.get(position).getCategoryName().trim().replace(" ", "%20") + "/" + FileName.replace(".zip", ".jpg").replaceAll(" ", "%20");
                            String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

                            // A frame already on storage always opens as "Unlock" with its local
                            // file path, whatever its flag.
                            if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {
                                String path = Environment.getExternalStorageDirectory().toString(); // to get sdcard path
                                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + FileName.replace(".zip", "") + "/" + FileName.replace(".zip", ".webp"));
                                String uri1 = file.getPath();
                                Log.e("Path", arrayList.get(position).getFlag());
                                DetailFragment.launch(activity, holder.imageView, uri1, arrayList.get(position).getID(), "Unlock");
                            } else {
                                Log.e("Path", arrayList.get(position).getFlag());
                                // Only a flag equal to "1", in any letter case, opens the remote
                                // preview as "Lock"; any other value opens it as "Unlock".
                                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                    DetailFragment.launch(activity, holder.imageView, uri, arrayList.get(position).getID(), "Lock");
                                } else {
                                    DetailFragment.launch(activity, holder.imageView, uri, arrayList.get(position).getID(), "Unlock");
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        } catch (Exception e){
            e.printStackTrace();
        }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was first created for.
        return position;
    }
}
