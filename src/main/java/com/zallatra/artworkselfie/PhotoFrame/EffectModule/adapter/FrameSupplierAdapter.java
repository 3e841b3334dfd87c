/*
 * Feeds a vertical list of frame categories, one row for each PhotoFrameBeen in the given list.
 * Each bind fills the row's title and gives the row's inner RecyclerView a new
 * FrameSupplierSubAdapter over that category's own frame list, so the nested adapter does the
 * per-frame work. Tapping the row's title swaps PhotoFrameMoreFragment into the host activity's
 * main container, passing the category id and name. Rows at positions 5, 10, 15 and so on also
 * request a native ad and insert its rendered view into the row once the ad arrives.
 */
package com.zallatra.artworkselfie.PhotoFrame.EffectModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment.PhotoFrameMoreFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;

public class FrameSupplierAdapter extends RecyclerView.Adapter<FrameSupplierAdapter.ViewHolder >
{
    /**
     * Starts as the constructor's context, but onCreateViewHolder replaces it with the parent's
     * context, so binds and ad rendering use the context the list was inflated with.
     */
    private Context mContext;
    private ArrayList<PhotoFrameBeen> pipCategoryBeanArrayList;
    /**
     * These hold only the most recent bind's nested adapter and layout manager; each row's
     * RecyclerView keeps its own reference after setAdapter, so every bind overwrites these
     * fields.
     */
    FrameSupplierSubAdapter imageAdapter;
    LinearLayoutManager linearLayoutManager;
    View rowView;



    public FrameSupplierAdapter(Context mContext, ArrayList<PhotoFrameBeen> _PipCategoryBeans)
    {
        this.mContext = mContext;
        this.pipCategoryBeanArrayList=_PipCategoryBeans;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 1;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_adapter_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        mContext=parent.getContext();
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        try
        {
            // every fifth row (except the first) also carries a native ad
            if(position%5==0&&position!=0)
            {

                // The container is hidden first, so a recycled holder does not keep showing an
                // earlier ad while this row's request is pending; it becomes visible again only in
                // onAdLoaded.
                holder.adViewContainer.setVisibility(View.GONE);
                // A new NativeAd is created on each bind of an ad row, so scrolling an ad row away
                // and back sends another request.
                final NativeAd nativeAd=new NativeAd(mContext, CommonUtilities.BG_Native_KEY);
                nativeAd.loadAd();
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError)
                    {

                    }

                    @Override
                    public void onAdLoaded(Ad ad)
                    {
                        // Renders the loaded ad into the SDK's HEIGHT_300 template. The view is
                        // built before the position check below, so it is discarded when that
                        // check fails.
                        View adView = NativeAdView.render(mContext, nativeAd, NativeAdView.Type.HEIGHT_300);


                        Log.e("Native Ad","Loaded");


                        try
                        {
                            // A holder rebound to another row before the ad loaded keeps that
                            // row's content; a rebound ad row shows only its latest ad.
                            if (holder.getAdapterPosition() != position) return;
                            // Clearing the container first keeps at most one ad view in it.
                            holder.adViewContainer.removeAllViews();
                            holder.adViewContainer.setVisibility(View.VISIBLE);
                            holder.adViewContainer.addView(adView);
                            Log.e("NativeAddStatus", "Loded");
                        }
                        catch (Exception e)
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
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                // A horizontal manager makes the frames of one category scroll sideways inside the
                // row.
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);
                imageAdapter = new FrameSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);

                // The position is captured at bind time, so a click reads whichever category sits
                // at that index when it is tapped.
                holder.txtMainTitle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            Bundle bundle=new Bundle();
                            // "CID" carries the category id and "CName" its display name for
                            // PhotoFrameMoreFragment.
                            bundle.putString("CID",pipCategoryBeanArrayList.get(position).getID());
                            bundle.putString("CName",pipCategoryBeanArrayList.get(position).getCategoryName());
                            PhotoFrameMoreFragment mainFragment=new PhotoFrameMoreFragment();
                            // Replaces the fragment in MainContainer of the static
                            // MagicEffectFrameActivity.activity and adds the change to the back
                            // stack, so Back returns to this list. If that static field is null,
                            // the resulting NullPointerException is caught and printed.
                            MagicEffectFrameActivity.activity.getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer,mainFragment).addToBackStack(null).commit();
                            mainFragment.setArguments(bundle);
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
                // Plain rows always hide the container, so a holder that was earlier bound as an
                // ad row drops its ad from view.
                holder.adViewContainer.setVisibility(View.GONE);
                holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
                linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setHasFixedSize(true);
                imageAdapter = new FrameSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
                holder.recyclerView.setAdapter(imageAdapter);

                holder.txtMainTitle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            Bundle bundle=new Bundle();
                            bundle.putString("CID",pipCategoryBeanArrayList.get(position).getID());
                            bundle.putString("CName",pipCategoryBeanArrayList.get(position).getCategoryName());
                            PhotoFrameMoreFragment mainFragment=new PhotoFrameMoreFragment();
                            FragmentManager fragmentManager= MagicEffectFrameActivity.activity.getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.MainContainer,mainFragment).addToBackStack(null).commit();
                            mainFragment.setArguments(bundle);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });



            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    @Override
    public int getItemCount()
    {
        // Counts every category; an ad is not an extra item, because it shares a row with a
        // category.
        return this.pipCategoryBeanArrayList.size();
    }


    /**
     * Field initializers run after super(itemView) returns, so itemView is already set when these
     * lookups run; all the ids come from frame_adapter_layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView categoryname = (TextView) itemView.findViewById(R.id.CategoryName);
        protected TextView categoryTagline = (TextView) itemView.findViewById(R.id.categoryTagline);
        protected TextView txtMainTitle = (TextView) itemView.findViewById(R.id.txtMainTitle);
        protected RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.fragment_last_books_recycler);
        RelativeLayout adViewContainer=(RelativeLayout)itemView.findViewById(R.id.adViewContainer);

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
