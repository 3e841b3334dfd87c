/*
 * Builds the vertical list of PIP categories, one row per PipBean, showing the category name above
 * a horizontal strip filled by a nested PIPSubAdapter over that bean's own item list. The
 * constructor reads the display size from the Activity that the given context must be. Binding
 * wires each row's "more" control to start CategoryWisePIPPreviewFragment as an activity, passing
 * the category name under the "CName" extra. A failure while binding is printed and leaves that
 * row partly filled instead of stopping the list.
 */
package com.zallatra.artworkselfie.Fragment.PIP.adapter;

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

import com.zallatra.artworkselfie.Bean.PipBean;
import com.zallatra.artworkselfie.Fragment.PIP.CategoryWisePIPPreviewFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import java.util.ArrayList;

public class PIPMainAdapter extends RecyclerView.Adapter<PIPMainAdapter.ViewHolder> {
    String desc;
    private Context mContext;
    private ArrayList<PipBean> arrayList;
    private Activity activity;
    Display display;
    int height;
    AppPrefs appPrefs;
    int width, w;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_home_adapter_layout, parent, false);
        // The context is replaced by the parent's, and that context is then used for the nested
        // layout manager, the sub adapter and the click Intent.
        mContext = parent.getContext();
        return new ViewHolder(rowView);
    }

    /**
     * The context is cast to Activity, so any other kind of Context throws ClassCastException
     * here; that activity's window manager supplies the display size.
     */
    public PIPMainAdapter(Context mContext, ArrayList<PipBean> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        activity = (Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        appPrefs = new AppPrefs(mContext);
        width = display.getWidth();
        // w is 28 percent of the display width in integer math, e.g. 1080 px gives 1080 * 28 / 100
        // = 302.
        w = width * 28 / 100;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            holder.txtCategoryName.setText(arrayList.get(position).getCategoryName());
            // A new horizontal layout manager and sub adapter are built on every bind, so a
            // recycled row never keeps the previous category's items.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.similar_theme_recyclerView.setLayoutManager(linearLayoutManager);
            holder.similar_theme_recyclerView.setHasFixedSize(true);
            PIPSubAdapter imageAdapter = new PIPSubAdapter(mContext, arrayList.get(position).getArrayList());
            holder.similar_theme_recyclerView.setAdapter(imageAdapter);

            holder.RL_TextMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mContext, CategoryWisePIPPreviewFragment.class);
                        // position is captured as final, so the click reads the category at the
                        // index this row was bound with.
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
            } catch (Exception er) {
                er.printStackTrace();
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
        // Returning the position as the view type gives each row its own type, so RecyclerView
        // reuses a holder only for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView) in the constructor, so itemView is already
         * set when these lookups run.
         */
        RecyclerView similar_theme_recyclerView = (RecyclerView) itemView.findViewById(R.id.similar_theme_recyclerView);
        RelativeLayout RL_TextMore = (RelativeLayout) itemView.findViewById(R.id.RL_TextMore);
        RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);
        TextView txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        TextView txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

}
