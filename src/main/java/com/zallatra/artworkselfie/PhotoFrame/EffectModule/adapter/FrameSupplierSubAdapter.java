/*
 * Shows the frames of one category as square preview tiles and opens FrameDetailFragment for a
 * tapped frame. A tile's image comes from external storage when the frame's .webp file is already
 * present under the PhotoFrames folder, and otherwise from the server preview .jpg loaded through
 * Picasso; the download icon shows only in the second case. The click handler repeats the presence
 * check to decide what it passes on: the local file path with "Unlock" for a stored frame, or the
 * preview address with "Lock" or "Unlock" chosen by the frame's flag. The outer adapters create
 * one instance for each category row.
 */
package com.zallatra.artworkselfie.PhotoFrame.EffectModule.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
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
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment.FrameDetailFragment;
import com.zallatra.artworkselfie.PhotoFrame.ImageUrl;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class FrameSupplierSubAdapter extends RecyclerView.Adapter<FrameSupplierSubAdapter.ViewHolder >
{

    private Context mContext;
    /**
     * Needed for the window manager in the constructor; the cast means the constructor's Context
     * must be an Activity, or a ClassCastException is thrown there.
     */
    private Activity activity;
    private ArrayList<PhotoFrameBeen> arrayList;
    Display display;
    int w;
    int height,width;


    /**
     * The constructor computes the tile size once, so a later screen rotation does not change the
     * size of tiles built by this instance.
     */
    public FrameSupplierSubAdapter(Context mContext, ArrayList<PhotoFrameBeen> _arrayList)
    {
        this.mContext = mContext;
        this.arrayList=_arrayList;

        activity=(Activity) mContext;
        // Example: on a screen 1080 pixels wide, w = 1080*30/100 = 324, so every tile is 324 by
        // 324.
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();
        // preview tiles are 30% of the screen width, square
        w= (width*30)/100;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_sub_adapter_layout, parent, false);
        // Replaced with the parent's context so that Picasso loads use the context of the inflated
        // list.
        mContext = parent.getContext();
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        try
        {
            final PhotoFrameBeen selectedFrame =arrayList.get(position);
            // Sets the tile to w by w through FrameLayout.LayoutParams, which assumes the image's
            // parent in frame_sub_adapter_layout is a FrameLayout.
            holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w,w));
            holder.ThemeRating.setText(arrayList.get(position).getRatings());

            // The icon is reset to visible on every bind, so a recycled holder does not keep the
            // hidden state left by a stored frame.
            holder.download_icon.setVisibility(View.VISIBLE);
            // already downloaded frames are shown from local storage, others from the server preview
            if(CommonUtilities.isPFrameFileFound(selectedFrame.getCategoryName().replace(" ",""),selectedFrame.getDirName().replaceAll(".zip", ""),selectedFrame.getDirName().replaceAll(".zip", ".webp")))
            {
                holder.download_icon.setVisibility(View.GONE);
                String path= Environment.getExternalStorageDirectory().toString();
                // Example: category "Love Frames" with dir "heart1.zip" gives external storage +
                // SDCardPath + "PhotoFrames/LoveFrames/heart1/heart1.webp".
                File file = new File(path+CommonUtilities.SDCardPath+"PhotoFrames/"+selectedFrame.getCategoryName().replaceAll(" ","")+"/"+selectedFrame.getDirName().replaceAll(".zip", "")+"/" + selectedFrame.getDirName().replaceAll(".zip", ".webp"));
                Uri bmpUriFrame = Uri.fromFile(file);
                holder.imageView.setImageURI(bmpUriFrame);
            }
            else
            {
                // Spaces in the category become %20 for the address, so the same example loads
                // PhotoFrames + "Previews/Love%20Frames/heart1.jpg".
                Picasso.with(mContext).load(ImageUrl.PhotoFrames+"Previews/"+selectedFrame.getCategoryName().replaceAll(" ","%20")+"/"+selectedFrame.getDirName().replaceAll(".zip", ".jpg")).into(holder.imageView);

            }
            // The tag always holds the server preview address, even when the tile shows the local
            // file.
            String url = ImageUrl.PhotoFrames+"Previews/"+selectedFrame.getCategoryName().replaceAll(" ","%20")+"/"+selectedFrame.getDirName().replaceAll(".zip", ".jpg");
            holder.imageView.setTag(url);

            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Reads the frame from the list again at the position captured at bind
                        // time.
                        String CategoryName=arrayList.get(position).getCategoryName();
                        String FileName=arrayList.get(position).getDirName();
                        CategoryName=CategoryName.trim();
                        CategoryName=CategoryName.replaceAll(" ","");

                        String uri=ImageUrl.PhotoFrames+"Previews/"+selectedFrame.getCategoryName().replaceAll(" ","%20")+"/"+selectedFrame.getDirName().replaceAll(".zip", ".jpg");

                        // This check uses CommonUtilities.PhotoFrame and isFileFound, so it is
                        // separate from the check made during binding.
                        String path=CommonUtilities.SDCardPath+CommonUtilities.PhotoFrame+arrayList.get(position).getCategoryName().replace(" ","")+"/"+arrayList.get(position).getDirName().replaceAll(".zip","");
                        if (CommonUtilities.isFileFound(path,arrayList.get(position).getDirName().replaceAll(".zip", ".webp")))
                        {


                            String path2= Environment.getExternalStorageDirectory().toString();
                            // CategoryName has been trimmed and its spaces removed, so " Love
                            // Frames " becomes "LoveFrames" in this path.
                            File file = new File(path2+CommonUtilities.SDCardPath+CommonUtilities.PhotoFrame+CategoryName+"/"+FileName.replace(".zip","")+"/" + FileName.replace(".zip", ".webp"));

                            String Filepath=file.getPath();

                            Log.e("Path",Filepath);
                            Bundle bundle=new Bundle();
                            // Here "position" carries the frame id and "CID" the category name,
                            // not a category id as in the outer adapters.
                            bundle.putString("position",arrayList.get(position).getID());
                            bundle.putString("CID",arrayList.get(position).getCategoryName());
                            // A frame already stored is always passed as "Unlock", whatever its
                            // flag says.
                            bundle.putString("themetype","Unlock");
                            bundle.putString("EXTRA_IMAGE",Filepath);
                            FrameDetailFragment mainFragment=new FrameDetailFragment();
                            FragmentManager fragmentManager= MagicEffectFrameActivity.activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.MainContainer,mainFragment).addToBackStack(null).commit();
                            mainFragment.setArguments(bundle);

                        }
                        else
                        {
                            // For a frame not stored locally, a flag of "1" (compared ignoring
                            // case) marks it "Lock" and any other value marks it "Unlock"; a null
                            // flag throws, and the catch below prints it.
                            if(arrayList.get(position).getFlag().equalsIgnoreCase("1"))
                            {

                                Bundle bundle=new Bundle();
                                bundle.putString("position",arrayList.get(position).getID());
                                bundle.putString("CID",arrayList.get(position).getCategoryName());
                                bundle.putString("themetype","Lock");
                                bundle.putString("EXTRA_IMAGE",uri);
                                FrameDetailFragment mainFragment=new FrameDetailFragment();
                                FragmentManager fragmentManager= MagicEffectFrameActivity.activity.getSupportFragmentManager();
                                fragmentManager.beginTransaction().replace(R.id.MainContainer,mainFragment).addToBackStack(null).commit();
                                mainFragment.setArguments(bundle);
                            }
                            else
                            {
                                Bundle bundle=new Bundle();
                                bundle.putString("position",arrayList.get(position).getID());
                                bundle.putString("CID",arrayList.get(position).getCategoryName());
                                bundle.putString("themetype","Unlock");
                                bundle.putString("EXTRA_IMAGE",uri);
                                FrameDetailFragment mainFragment=new FrameDetailFragment();
                                FragmentManager fragmentManager= MagicEffectFrameActivity.activity.getSupportFragmentManager();
                                fragmentManager.beginTransaction().replace(R.id.MainContainer,mainFragment).addToBackStack(null).commit();
                                mainFragment.setArguments(bundle);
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
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just the positions.
        return position;
    }

    @Override
    public int getItemCount()
    {
        // One tile for each frame in the category's list.
        return arrayList.size();
    }


    /**
     * Views are looked up once per holder from frame_sub_adapter_layout, after super(itemView) has
     * set itemView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardView = (CardView)itemView.findViewById(R.id.card_view);
        protected TextView imageTitle = (TextView)itemView.findViewById(R.id.ThemeName);
        protected TextView ThemeRating = (TextView)itemView.findViewById(R.id.ThemeRating);
        protected ImageView imageView = (ImageView)itemView.findViewById(R.id.ThemePreviewImage);
        protected ImageView download_icon = (ImageView)itemView.findViewById(R.id.download_icon);


        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
