/*
 * Lays out the photo frame categories as vertical rows, each showing the category's name and a
 * horizontal strip of its frames through a nested PhotoFrameSubAdapter. Tapping a row's title
 * opens CategoryWisePhotoFrameActivity with the category's ID and name in the "CID" and "CName"
 * extras. Rows at positions 5, 10, 15 and so on also request a Facebook native ad, which stays
 * hidden until it loads and is then rendered into the row's ad container. All rows share one view
 * type and one layout, so ad rows differ only in what onBindViewHolder does.
 */
package com.zallatra.artworkselfie.PhotoFrame.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;

public class PhotoFrameAdapter extends RecyclerView.Adapter<PhotoFrameAdapter.ViewHolder>
{
    /**
     * Both are replaced on every bind and hold only the last bound row's objects; each row's
     * nested RecyclerView keeps its own.
     */
    PhotoFrameSubAdapter imageAdapter;
    LinearLayoutManager linearLayoutManager;
    View rowView;
    /**
     * Starts as the constructor's context and is replaced by the parent's context in
     * onCreateViewHolder; ad loading, ad rendering and the title intents all use it.
     */
    private Context mContext;
    private ArrayList<PhotoFrameBeen> pipCategoryBeanArrayList;

    public PhotoFrameAdapter(Context mContext, ArrayList<PhotoFrameBeen> _PipCategoryBeans)
    {
        this.mContext = mContext;
        this.pipCategoryBeanArrayList = _PipCategoryBeans;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means any recycled holder can be rebound to any row, ad row or not.
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        View rowView = inflater.inflate(R.layout.frame_adapter_layout, viewGroup, false);
        ViewHolder listHolder = new ViewHolder(rowView);
        mContext = viewGroup.getContext();
        return listHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        try
        {
            // Every fifth position except the first is an ad row: positions 0 through 4 are plain,
            // while 5 and 10 request an ad.
            if(position%5==0 && position!=0)
            {
                // Hidden first so a recycled holder shows no earlier ad while this one loads.
                viewHolder.adViewContainer.setVisibility(View.GONE);
                // A new ad object is created and loaded on each bind of an ad row, including
                // rebinds after scrolling back.
                final NativeAd nativeAd = new NativeAd(mContext, CommonUtilities.BG_Native_KEY);

                // Request the native ad; it is shown once loaded
                nativeAd.loadAd();
                nativeAd.setAdListener(new NativeAdListener()
                {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError)
                    {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Rendered with the 300-high native template in the adapter's current
                        // context.
                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);
                        Log.e("Native Ad","Loaded");
                        try
                        {
                            // A holder rebound to another row before the ad loaded keeps that
                            // row's content; a rebound ad row shows only its latest ad.
                            if (viewHolder.getAdapterPosition() != position) return;
                            // Cleared before adding so the container holds one ad view, not one
                            // per load.
                            viewHolder.adViewContainer.removeAllViews();
                            viewHolder.adViewContainer.setVisibility(View.VISIBLE);
                            viewHolder.adViewContainer.addView(adView);
                            Log.e("NativeAddStatus","Loded");
                        }
                        catch (Exception er)
                        {

                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });


                // Apart from the ad, an ad row gets the same category name, frame strip and title
                // click as a plain row.
                viewHolder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                // A fresh horizontal layout manager and a sub adapter over this category's
                // getArrayList() replace whatever a recycled holder showed before.
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
                viewHolder.recyclerView.setHasFixedSize(true);
                imageAdapter = new PhotoFrameSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                viewHolder.recyclerView.setAdapter(imageAdapter);
                // The listener reads the list at click time, using the position captured at bind,
                // so it opens whatever category sits at that index then.
                viewHolder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(mContext, CategoryWisePhotoFrameActivity.class);
                            intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getID());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCategoryName());
                            mContext.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                // Hiding the container here clears an ad left in a holder recycled from an ad row;
                // a late onAdLoaded for that earlier row returns early on the position check.
                viewHolder.adViewContainer.setVisibility(View.GONE);
                viewHolder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
                viewHolder.recyclerView.setHasFixedSize(true);
                imageAdapter = new PhotoFrameSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                viewHolder.recyclerView.setAdapter(imageAdapter);
                viewHolder.txtMainTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(mContext, CategoryWisePhotoFrameActivity.class);
                            intent.putExtra("CID", pipCategoryBeanArrayList.get(position).getID());
                            intent.putExtra("CName", pipCategoryBeanArrayList.get(position).getCategoryName());
                            mContext.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e2)
        {
            // Any bind failure, such as an index past the list's end, is printed and the row keeps
            // its previous content.
            e2.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Every category in the list gets a row; a null list throws here.
        return pipCategoryBeanArrayList.size();
    }

    /**
     * Looks up the row's views once per inflated layout; categoryTagline is looked up but never
     * set by this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView categoryname,categoryTagline,txtMainTitle;
        protected RecyclerView recyclerView;
        RelativeLayout adViewContainer;

        public ViewHolder(View view) {

            super(view);
            categoryname=(TextView)itemView.findViewById(R.id.CategoryName);
            categoryTagline=(TextView)itemView.findViewById(R.id.categoryTagline);
            txtMainTitle=(TextView)itemView.findViewById(R.id.txtMainTitle);
            recyclerView=(RecyclerView)itemView.findViewById(R.id.fragment_last_books_recycler);
            adViewContainer=(RelativeLayout)itemView.findViewById(R.id.adViewContainer);
        }
    }
}
