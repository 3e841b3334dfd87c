/*
 * Shows a row of solid color swatches and, on tap, makes the chosen color the background of
 * SquareMainFragment's blur view. Each color is a string holding a decimal ARGB int.
 * Integer.parseInt reads it both to paint the swatch and to apply it, so "-16777216" is opaque
 * black.
 */
package com.zallatra.artworkselfie.InstaSquare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallatra.artworkselfie.InstaSquare.fragments.SquareMainFragment;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

public class SquareColorAdapter extends RecyclerView.Adapter<SquareColorAdapter.MyViewHolder> {

    public ArrayList<String> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            // Set once per holder; the position comes from the tag written in onBindViewHolder, so
            // a recycled holder applies its current item.
            this.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int possion = Integer.parseInt(v.getTag().toString());
                        // Clears any image and background first, so the plain color replaces a
                        // background picture applied earlier.
                        SquareMainFragment.imageViewBlur.setImageDrawable(null);
                        SquareMainFragment.imageViewBlur.setImageBitmap(null);
                        SquareMainFragment.imageViewBlur.setBackgroundResource(android.R.color.transparent);
                        // A string that is not a decimal int throws NumberFormatException here;
                        // the catch leaves the view already cleared and skips the ads call.
                        SquareMainFragment.imageViewBlur.setBackgroundColor(Integer.parseInt(dataSet.get(possion)));
                        SquareMainFragment.displayAds();
                        Log.e("Color Code :", " " + Integer.parseInt(dataSet.get(possion)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    public SquareColorAdapter(ArrayList<String> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_color_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        ImageView imageView = holder.imageViewIcon;

        imageView.setTag("" + listPosition);
        // Parse errors here are not caught, unlike in the click handler.
        imageView.setBackgroundColor(Integer.parseInt(dataSet.get(listPosition)));

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

}
