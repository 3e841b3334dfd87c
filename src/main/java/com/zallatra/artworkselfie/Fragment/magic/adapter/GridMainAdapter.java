/*
 * Builds a vertical list of categories. Each row holds the category name, a comma-separated
 * summary of its first item names, and a horizontal RecyclerView of that category's items driven
 * by its own GridSubAdapter. Tapping a row's more area starts CategoryWisePreviewFragment through
 * an Intent that carries the category name as "CName". The constructor's context, later replaced
 * by the parent's context, is shared by the row adapters and the Intent, so it has to be an
 * Activity.
 */
package com.zallatra.artworkselfie.Fragment.magic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.Fragment.magic.CategoryWisePreviewFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import java.util.ArrayList;

public class GridMainAdapter extends RecyclerView.Adapter<GridMainAdapter.ViewHolder> {
    private Context mContext;
    private Activity activity;
    private ArrayList<PhotoFrameBeans1> arrayList;
    int width;
    int height;
    int w;
    Display display;
    String desc;
    AppPrefs appPrefs;

    public GridMainAdapter(Context context, ArrayList<PhotoFrameBeans1> _arrayList) {
        this.mContext = context;
        this.arrayList = _arrayList;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        activity = (Activity) mContext;

        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();

        appPrefs = new AppPrefs(context);

        width = display.getWidth();


        // Integer percentage of the screen width, e.g. 1080 * 28 / 100 = 302 pixels.
        w = width * 28 / 100;

    }

    @Override
    public GridMainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_home_adapter_layout, parent, false);
        // mContext switches to the parent's context, which later binds pass to the inner layout
        // manager, the GridSubAdapter and startActivity.
        mContext = parent.getContext();
        return new ViewHolder(rowView);
    }


    @Override
    public void onBindViewHolder(GridMainAdapter.ViewHolder holder, final int position) {
        try {

            holder.txtCategoryName.setText(arrayList.get(position).getCategoryName());
            // Summary line: the names of the first five items of the category
            for (int i = 0; i < arrayList.get(position).getArrayList().size(); i++) {
                if (i == 0) {
                    // Every ".zip" is stripped from each name; for items Fire.zip, Ice.zip,
                    // Sun.zip, Sky.zip, Sea.zip, Mist.zip the text becomes "Fire,Ice,Sun,Sky,Sea"
                    // and the sixth name is left out.
                    desc = arrayList.get(position).getArrayList().get(i).getDirName().replace(".zip", "");
                } else {

                    if (i < 5) {
                        desc += "," + arrayList.get(position).getArrayList().get(i).getDirName().replace(".zip", "");
                    }

                }
            }
            holder.txtDesc.setText(desc);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.similar_theme_recyclerView.setLayoutManager(linearLayoutManager);
            holder.similar_theme_recyclerView.setHasFixedSize(true);


            // A new GridSubAdapter is made on every bind, and it casts mContext to Activity as
            // well.
            GridSubAdapter imageAdapter = new GridSubAdapter(mContext, arrayList.get(position).getArrayList());
            holder.similar_theme_recyclerView.setAdapter(imageAdapter);

            // The click uses the position captured at bind time to pick the category.
            holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(mContext, CategoryWisePreviewFragment.class);
                        intent.putExtra("CName", arrayList.get(position).getCategoryName());
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each row its own type, so RecyclerView
        // only recycles a holder back into the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * The field initializers run after super(view) has set itemView, so the findViewById lookups
     * see the inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView similar_theme_recyclerView = (RecyclerView) itemView.findViewById(R.id.similar_theme_recyclerView);
        RelativeLayout RL_TextMore = (RelativeLayout) itemView.findViewById(R.id.RL_TextMore);
        RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
        TextView txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName), txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);


        public ViewHolder(View view) {
            super(view);

        }
    }
}
