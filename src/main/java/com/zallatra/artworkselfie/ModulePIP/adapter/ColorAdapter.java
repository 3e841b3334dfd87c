/*
 * Shows one swatch per color and, on tap, applies that color to the collage screen's shared static
 * views. Each color is stored as the decimal string of an ARGB int. Each bind paints the swatch
 * and stores its position in the tag. The listener, set once per holder, reads that tag to look up
 * the color, so it always matches the holder's current binding.
 */
package com.zallatra.artworkselfie.ModulePIP.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallatra.artworkselfie.NewCollage.Fragment.NewCollageMainFragment;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {
    public ArrayList<String> dataSet;
    private Context mContext;

    public ColorAdapter(ArrayList<String> data, Context mCOntext) {
        this.dataSet = data;
        this.mContext = mCOntext;
    }

    @Override
    public ColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);

        return new ColorAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorAdapter.MyViewHolder holder, final int listPosition) {

        ImageView imageView = holder.imageViewIcon;
        imageView.setTag("" + listPosition);
        // Colors are never downloaded, so the download icon in the shared row layout is hidden.
        holder.download_icon.setVisibility(View.GONE);

        // Integer.parseInt needs signed decimal text such as -16777216; hex text like #FF0000
        // throws NumberFormatException here, where nothing catches it.
        imageView.setBackgroundColor(Integer.parseInt(dataSet.get(listPosition)));

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon, download_icon;


        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

            imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int possion = Integer.parseInt(v.getTag().toString());

                        // Hides the default background, enables blur, and clears any image or
                        // background on the blur view so only the chosen color shows.
                        NewCollageMainFragment.LL_DefaultBack.setVisibility(View.GONE);
                        NewCollageMainFragment.LL_Blur.setEnabled(true);
                        NewCollageMainFragment.imageViewBlur.setImageDrawable(null);
                        NewCollageMainFragment.imageViewBlur.setImageBitmap(null);
                        NewCollageMainFragment.imageViewBlur.setBackgroundResource(android.R.color.transparent);
                        NewCollageMainFragment.imageViewBlur.setBackgroundColor(Integer.parseInt(dataSet.get(possion)));
                        // The color is also kept in the fragment's static ColorCode field,
                        // alongside the view's background.
                        NewCollageMainFragment.ColorCode=Integer.parseInt(dataSet.get(possion));
                        Log.e("Color Code :"," "+Integer.parseInt(dataSet.get(possion)));
                    } catch (Exception e) {
                        // A bad tag, unparsable color or unset static view is logged and the tap
                        // is ignored.
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
