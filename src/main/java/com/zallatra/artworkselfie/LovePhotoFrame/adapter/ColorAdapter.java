/*
 * Shows a palette of solid colors in a RecyclerView, where each dataSet entry is a decimal string
 * parsed into an int color. Tapping a swatch clears CropResultFragment.imgBlurView's image, paints
 * its background with that color and records it in CropResultFragment.ColorCode.
 */
package com.zallatra.artworkselfie.LovePhotoFrame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallatra.artworkselfie.LovePhotoFrame.CropResultFragment;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

    public ArrayList<String> dataSet;
    private Context mContext;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon,download_icon;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

            // Set once per holder; it reads the position from the view tag at tap time, so a
            // recycled holder applies its current entry.
            imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int possion = Integer.parseInt(v.getTag().toString());
                        // Both drawable and bitmap are cleared so the color is not hidden under an
                        // image.
                        CropResultFragment.imgBlurView.setImageDrawable(null);
                        CropResultFragment.imgBlurView.setImageBitmap(null);
                        CropResultFragment.imgBlurView.setBackgroundResource(android.R.color.transparent);
                        // For example, "-65536" parses to 0xFFFF0000, opaque red. A string that is
                        // not a decimal int throws NumberFormatException, which is caught below
                        // and leaves the view cleared with a transparent background.
                        CropResultFragment.imgBlurView.setBackgroundColor(Integer.parseInt(dataSet.get(possion)));
                        CropResultFragment.ColorCode = Integer.parseInt(dataSet.get(possion));

                        Log.e("Color Code :"," "+Integer.parseInt(dataSet.get(possion)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


    }

    public ColorAdapter(ArrayList<String> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public ColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);


        return new ColorAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorAdapter.MyViewHolder holder, final int listPosition) {

        ImageView imageView = holder.imageViewIcon;
        imageView.setTag("" + listPosition);
        // Colors need no download, so the icon is always hidden.
        holder.download_icon.setVisibility(View.GONE);

        // No catch surrounds this, so every entry must parse as an int or binding throws.
        imageView.setBackgroundColor(Integer.parseInt(dataSet.get(listPosition)));


    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
