/*
 * Shows each brush shape's image in a list item; a tap shows ShimmerResultFragment2's progress and
 * then asks it to redraw with the brush at that position.
 */
package com.zallatra.artworkselfie.Shimmer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallatra.artworkselfie.Bean.Data_Model;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Shimmer.fragments.ShimmerResultFragment2;

import java.util.ArrayList;

/**
 * The brush shapes of the shimmer result; a tap redraws the mask with that brush.
 */
public class BrushShapeAdapter extends RecyclerView.Adapter<BrushShapeAdapter.Holder> {
    /**
     * Kept by reference; getItemCount and binding read it directly, so changes to the caller's
     * list show after a refresh.
     */
    private final ArrayList<Data_Model> brushes;

    public BrushShapeAdapter(ArrayList<Data_Model> brushes, Context context) {
        this.brushes = brushes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // getImage is used as a drawable resource id.
        holder.image.setImageResource(brushes.get(position).getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown first so that it is up while drawNewBrush works; the adapter
                // position is passed as the brush index.
                ShimmerResultFragment2.showProgress();
                ShimmerResultFragment2.drawNewBrush(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return brushes.size();
    }

    /**
     * Caches the item's image view so binding does not look it up again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.itemImage);
        }
    }
}
