/*
 * Shows a vertical list of categories, each row holding its title, a horizontal RecyclerView of
 * that category's items and a "more" control. Each bound row gets a new CreativeSubAdapter built
 * from the category's own item list, so the nested lists share only the context. Tapping the more
 * control saves the category name through AppPrefs and then starts CreativeSplashPreviewFragment.
 * The context passed in must be an Activity, because the constructor casts it to read the display
 * size.
 */
package com.zallatra.artworkselfie.Fragment.CreativeSplash.adapter;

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

import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.CreativeSplashPreviewFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import java.util.ArrayList;

public class CreativeMainAdapter extends RecyclerView.Adapter<CreativeMainAdapter.ViewHolder> {
    Display display;
    int height;
    String desc;
    AppPrefs appPrefs;
    int w;
    private Context mContext;
    private Activity activity;
    int width;
    private ArrayList<ShimmerBean> arrayList;

    /**
     * Precondition: mContext must be an Activity, or the cast throws ClassCastException. The list
     * reference is kept as given, so later changes to it show on the next bind.
     */
    public CreativeMainAdapter(Context mContext, ArrayList<ShimmerBean> _arrayList) {
        this.mContext = mContext;
        arrayList = _arrayList;
        activity = (Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        appPrefs = new AppPrefs(mContext);
        width = display.getWidth();
        w = width * 28 / 100;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*Create a new view*/
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_home_adapter_layout, parent, false);
        // Replaces the constructor's context with the parent's; this context is what the bind step
        // uses for the layout manager, the sub adapter and the click's startActivity.
        mContext = parent.getContext();
        /*bind the view to viewholder*/
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {

            holder.txtCategoryName.setText(arrayList.get(position).getCategoryName());
            /*To Set Horizontal List of the category's items*/
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.similar_theme_recyclerView.setLayoutManager(linearLayoutManager);
            holder.similar_theme_recyclerView.setHasFixedSize(true);

            CreativeSubAdapter imageAdapter = new CreativeSubAdapter(mContext, arrayList.get(position).getArrayList());
            holder.similar_theme_recyclerView.setAdapter(imageAdapter);


            holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mContext, CreativeSplashPreviewFragment.class);
                        // The category name is written to preferences before the activity starts;
                        // position is the value captured when this row was bound.
                        appPrefs.setPipId(arrayList.get(position).getCategoryName());
                        mContext.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only logged, which can leave the row partly filled.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView
        // only reuses a holder for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(view), so itemView is already set when these lookups
         * execute.
         */
        RecyclerView similar_theme_recyclerView = (RecyclerView) itemView.findViewById(R.id.similar_theme_recyclerView);
        RelativeLayout RL_TextMore = (RelativeLayout) itemView.findViewById(R.id.RL_TextMore);
        RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

        TextView txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        TextView txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);


        public ViewHolder(View view) {
            super(view);


        }
    }
}
