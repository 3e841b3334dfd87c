/*
 * Shows one swatch per color string and hides the download icon. Each entry is parsed as a decimal
 * int color. A tap clears the image on CropResultFragment.imgBlurView, paints its background with
 * that color and stores the color in CropResultFragment.ColorCode.
 */
package com.zallatra.artworkselfie.NewCollage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallatra.artworkselfie.ModulePIP.fragments.CropResultFragment;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {
    public ArrayList<String> dataSet;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewIcon, download_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            // The listener is attached once per holder. It reads the row from the tag set in
            // onBindViewHolder, so a recycled holder reports its current row.
            imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A non-integer entry throws NumberFormatException here, and the catch
                        // below only prints it.
                        int possion = Integer.parseInt(v.getTag().toString());
                        // Both the drawable and the bitmap are cleared so the color background is
                        // not hidden behind an image.
                        CropResultFragment.imgBlurView.setImageDrawable(null);
                        CropResultFragment.imgBlurView.setImageBitmap(null);
                        CropResultFragment.imgBlurView.setBackgroundResource(android.R.color.transparent);
                        CropResultFragment.imgBlurView.setBackgroundColor(Integer.parseInt(dataSet.get(possion)));
                        CropResultFragment.ColorCode =Integer.parseInt(dataSet.get(possion));
                        Log.e("Color Code :", " " + Integer.parseInt(dataSet.get(possion)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    public ColorAdapter(ArrayList<String> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        ImageView imageView = holder.imageViewIcon;
        imageView.setTag("" + listPosition);
        // Colors need no download, so the icon is always hidden.
        holder.download_icon.setVisibility(View.GONE);
        // This parse is outside any try, so a non-integer entry throws while the row is being
        // bound.
        imageView.setBackgroundColor(Integer.parseInt(dataSet.get(listPosition)));

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

}
