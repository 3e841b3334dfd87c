/*
 * Binds category rows the same way FrameSupplierAdapter does, using the same frame_adapter_layout,
 * but with no ads and a capped item count. Each row shows a category name, a horizontal strip
 * driven by a FrameSupplierSubAdapter over that category's frames, and a title that opens
 * PhotoFrameMoreFragment for the category.
 */
package com.zallatra.artworkselfie.PhotoFrame.EffectModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment.PhotoFrameMoreFragment;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

public class FrameSupplierDetailAdapter extends RecyclerView.Adapter<FrameSupplierDetailAdapter.ViewHolder >
{
    /**
     * onCreateViewHolder replaces this with the parent's context, so nested adapters receive the
     * context the list was inflated with.
     */
    private Context mContext;
    private ArrayList<PhotoFrameBeen> pipCategoryBeanArrayList;
    FrameSupplierSubAdapter imageAdapter;
    LinearLayoutManager linearLayoutManager;



    public FrameSupplierDetailAdapter(Context mContext, ArrayList<PhotoFrameBeen> _PipCategoryBeans)
    {
        this.mContext = mContext;
        this.pipCategoryBeanArrayList=_PipCategoryBeans;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A single view type lets any recycled holder serve any position.
        return 1;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_adapter_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        mContext = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        try
        {
            // This adapter never fills the ad container, so every row hides it, including rows
            // whose holder was recycled.
            holder.adViewContainer.setVisibility(View.GONE);
            holder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
            // Each bind creates a new horizontal layout manager and nested adapter; these fields
            // keep only the latest ones.
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setHasFixedSize(true);
            imageAdapter = new FrameSupplierSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
            holder.recyclerView.setAdapter(imageAdapter);

            // The position is captured at bind time; a click reads the category at that index when
            // tapped.
            holder.txtMainTitle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        Bundle bundle=new Bundle();
                        // "CID" carries the category id and "CName" its name, matching what
                        // FrameSupplierAdapter passes.
                        bundle.putString("CID",pipCategoryBeanArrayList.get(position).getID());
                        bundle.putString("CName",pipCategoryBeanArrayList.get(position).getCategoryName());
                        PhotoFrameMoreFragment mainFragment=new PhotoFrameMoreFragment();
                        FragmentManager fragmentManager= MagicEffectFrameActivity.activity.getSupportFragmentManager();
                        // Adding to the back stack lets Back return to this list from
                        // PhotoFrameMoreFragment.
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
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Example: 3 categories give min(5,3)=3 rows; 12 categories give 5 rows, so positions above 4
     * are never bound and categories after the fifth are never shown.
     */
    @Override
    public int getItemCount()
    {
        // At most five of the shuffled categories are shown.
        return Math.min(5, pipCategoryBeanArrayList.size());
    }


    /**
     * Views are looked up once per holder from frame_adapter_layout; the initializers run after
     * super(itemView) has set itemView.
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
