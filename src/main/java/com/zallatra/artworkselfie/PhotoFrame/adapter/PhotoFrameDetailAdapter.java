/*
 * Fills the same category row layout as PhotoFrameAdapter, without any ads, for at most the first
 * five entries of the list it is given. Each row shows the category name and a horizontal
 * PhotoFrameSubAdapter strip of its frames, and tapping the title opens
 * CategoryWisePhotoFrameActivity with "CID" and "CName" extras.
 */
package com.zallatra.artworkselfie.PhotoFrame.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

public class PhotoFrameDetailAdapter extends RecyclerView.Adapter<PhotoFrameDetailAdapter.ViewHolder>
{
    /**
     * Replaced on each bind, so they refer only to the last bound row's objects.
     */
    PhotoFrameSubAdapter imageAdapter;
    LinearLayoutManager linearLayoutManager;
    private Context mContext;
    private ArrayList<PhotoFrameBeen> pipCategoryBeanArrayList;

    public PhotoFrameDetailAdapter(Context mContext, ArrayList<PhotoFrameBeen> _PipCategoryBeans)
    {
        this.mContext = mContext;
        this.pipCategoryBeanArrayList = _PipCategoryBeans;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every row, so any holder can be recycled into any position.
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        View rowView = inflater.inflate(R.layout.frame_adapter_layout, viewGroup, false);
        ViewHolder listHolder = new ViewHolder(rowView);
        // The parent's context replaces the constructor's; the sub adapters and click intents
        // created later use it.
        mContext = viewGroup.getContext();
        return listHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        try
        {
            // The shared layout has an ad container; this adapter never fills it and keeps it
            // hidden.
            viewHolder.adViewContainer.setVisibility(View.GONE);
            viewHolder.categoryname.setText(pipCategoryBeanArrayList.get(position).getCategoryName());
            // A fresh layout manager and sub adapter on each bind mean a recycled holder shows
            // only the new category's frames.
            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            viewHolder.recyclerView.setHasFixedSize(true);
            imageAdapter = new PhotoFrameSubAdapter(mContext, pipCategoryBeanArrayList.get(position).getArrayList());
            viewHolder.recyclerView.setAdapter(imageAdapter);
            // Reads the list when clicked, at the index captured during bind.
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
        catch (Exception e2)
        {
            // Bind errors are printed; the row keeps whatever it showed before.
            e2.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // At most five of the shuffled categories are shown.
        return Math.min(5, pipCategoryBeanArrayList.size());
    }

    /**
     * Finds the row's views once; categoryTagline is never set here.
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
