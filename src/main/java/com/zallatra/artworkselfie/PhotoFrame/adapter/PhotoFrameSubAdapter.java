/*
 * Shows one category's frames as a horizontal strip of square thumbnails, each 30 percent of the
 * screen width. A frame whose unpacked .webp file is already on external storage is shown from
 * that file with the download icon hidden; otherwise its preview .jpg is loaded from
 * ImageUrl.PhotoFrames with Picasso. File paths use the category name without spaces and the
 * frame's DirName with its .zip part stripped or swapped, while URLs encode spaces as %20. Tapping
 * a thumbnail opens PhotoFrameDetailActivity with the larger "BigPr/" image URL and a "Lock" or
 * "Unlock" state.
 */
package com.zallatra.artworkselfie.PhotoFrame.adapter;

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
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.ImageUrl;
import com.zallatra.artworkselfie.PhotoFrame.activities.PhotoFrameDetailActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class PhotoFrameSubAdapter extends RecyclerView.Adapter<PhotoFrameSubAdapter.ViewHolder>  {

    private ArrayList<PhotoFrameBeen> arrayList;
    private Context mContext;
    /**
     * The constructor's context cast to Activity; it supplies the screen size and is the source
     * activity for the detail launch.
     */
    private Activity activity;

    /**
     * Thumbnail side length in pixels, fixed when the adapter is built.
     */
    int w;
    Display display;
    int width;
    int height;


    public PhotoFrameSubAdapter(Context mContext, ArrayList<PhotoFrameBeen> _arrayList)
    {
        this.mContext = mContext;
        this.arrayList = _arrayList;
        // Precondition: the context passed in must be an Activity, or this cast throws
        // ClassCastException.
        activity=(Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
        // Integer math on the display width: a 1080-pixel screen gives 1080 * 30 / 100 = 324
        // pixels, and 1081 also gives 324 because the remainder is dropped.
        w= width * 30 / 100;
    }


    @Override
    public PhotoFrameSubAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        View rowView = inflater.inflate(R.layout.frame_sub_adapter_layout, viewGroup, false);
        ViewHolder listHolder = new ViewHolder(rowView);
        // Only mContext follows the parent's context; activity, and with it the launch source,
        // stays the constructor's.
        mContext = viewGroup.getContext();
        return listHolder;
    }

    @Override
    public void onBindViewHolder(PhotoFrameSubAdapter.ViewHolder viewHolder, final int position) {

        try {
            final PhotoFrameBeen selectedFrame = arrayList.get(position);

            // Forces a square w-by-w cell on every bind.
            viewHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, w));
            viewHolder.ThemeRating.setText(arrayList.get(position).getRatings());
            // Shown by default and hidden only when the local file check passes, so a rebound
            // holder never keeps a stale icon state.
            viewHolder.download_icon.setVisibility(View.VISIBLE);
            // For category "Love Frames" and DirName "heart.zip", the check gets "LoveFrames",
            // "heart" and "heart.webp".
            if (CommonUtilities.isPFrameFileFound(selectedFrame.getCategoryName().replace(" ", ""), selectedFrame.getDirName().replaceAll(".zip", ""), selectedFrame.getDirName().replaceAll(".zip", ".webp")))
            {
                viewHolder.download_icon.setVisibility(View.GONE);
                String extr = Environment.getExternalStorageDirectory().toString();
                // Same example: external storage root + SDCardPath +
                // "PhotoFrames/LoveFrames/heart/heart.webp".
                File f = new File(extr + CommonUtilities.SDCardPath + "PhotoFrames/" + selectedFrame.getCategoryName().replaceAll(" ", "") + "/" + selectedFrame.getDirName().replaceAll(".zip", "") + "/" + selectedFrame.getDirName().replaceAll(".zip", ".webp"));
                Uri bmpUriFrame = Uri.fromFile(f);
                viewHolder.imageView.setImageURI(bmpUriFrame);
            }
            else
            {
                // Same example: ImageUrl.PhotoFrames + "Previews/Love%20Frames/heart.jpg".
                Picasso.with(mContext).load(ImageUrl.PhotoFrames+"Previews/"+selectedFrame.getCategoryName().replaceAll(" ", "%20")+"/"+selectedFrame.getDirName().replaceAll(".zip", ".jpg")).into(viewHolder.imageView);
            }
            String url = ImageUrl.PhotoFrames +"Previews/"+selectedFrame.getCategoryName().replaceAll(" ", "%20")+"/"+selectedFrame.getDirName().replaceAll(".zip", ".jpg");
            // The tag is always the remote preview URL, even when the image came from the local
            // file.
            viewHolder.imageView.setTag(url);

            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        String CategoryName=arrayList.get(position).getCategoryName();
                        String FileName=arrayList.get(position).getDirName();
                        CategoryName=CategoryName.trim().replaceAll(" ","");
                        String IconURL="";
                        // The detail screen always gets the remote "BigPr/" image, whether or not
                        // the frame is stored locally.
                        IconURL=ImageUrl.PhotoFrames+"BigPr/"+selectedFrame.getCategoryName().replaceAll(" ", "%20")+"/"+selectedFrame.getDirName().replaceAll(".zip", ".jpg");

                        // The click checks again, using CommonUtilities.PhotoFrame as the folder
                        // name and isFileFound, so its answer reflects the files present at click
                        // time rather than at bind.
                        String DestinationFile = CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + arrayList.get(position).getCategoryName().replace(" ","") + "/" + arrayList.get(position).getDirName().replaceAll(".zip","");
                        Boolean IsFileFound= CommonUtilities.isFileFound(DestinationFile, arrayList.get(position).getDirName().replaceAll(".zip",".webp"));
                        if (IsFileFound)
                        {
                            try {
                                String extr = Environment.getExternalStorageDirectory().toString();
                                File f = new File(extr + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + CategoryName + "/" + FileName.replace(".zip", "") + "/" + FileName.replace(".zip", ".webp"));

                                Log.e("Path",f.getPath());

                                // A locally stored frame always opens as "Unlock".
                                PhotoFrameDetailActivity.launch(activity, viewHolder.imageView, IconURL,arrayList.get(position).getID(),arrayList.get(position).getCategoryName(),"Unlock");
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Frames flagged "1" open locked
                            if(arrayList.get(position).getFlag().equalsIgnoreCase("1"))
                            {
                                PhotoFrameDetailActivity.launch(activity, viewHolder.imageView, IconURL,arrayList.get(position).getID(),arrayList.get(position).getCategoryName(),"Lock");
                            }
                            else
                            {
                                // Any other flag opens unlocked; a null flag throws, the exception
                                // is caught below, and nothing opens.
                                PhotoFrameDetailActivity.launch(activity, viewHolder.imageView, IconURL,arrayList.get(position).getID(),arrayList.get(position).getCategoryName(),"Unlock");
                            }

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was first built for.
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    /**
     * Finds the cell's views once; cardView and imageTitle are looked up but not used by this
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        protected TextView imageTitle,ThemeRating;
        protected ImageView imageView,download_icon;

        public ViewHolder(View view) {

            super(view);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            imageTitle=(TextView)itemView.findViewById(R.id.ThemeName);
            ThemeRating=(TextView)itemView.findViewById(R.id.ThemeRating);
            imageView=(ImageView)itemView.findViewById(R.id.ThemePreviewImage);
            download_icon=(ImageView)itemView.findViewById(R.id.download_icon);
        }
    }

}
