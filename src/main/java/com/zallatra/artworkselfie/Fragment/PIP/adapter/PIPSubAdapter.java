/*
 * Fills one horizontal strip of PIP frames, where each item shows a square preview, its name
 * without ".zip" and a random rating. A preview already saved under external storage is loaded
 * from disk with the download icon hidden; otherwise Picasso fetches it from the PIPData base.
 * Tapping an item passes PIPDetailFragment.launch either the local file path or the remote URL,
 * together with the item's ID and a "Lock" or "Unlock" mode. Display sizes are read once in the
 * constructor, which needs an Activity context, and every holder and bind reuses them.
 */
package com.zallatra.artworkselfie.Fragment.PIP.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Bean.PipBean;
import com.zallatra.artworkselfie.Fragment.PIP.PIPDetailFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class PIPSubAdapter extends RecyclerView.Adapter<PIPSubAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<PipBean> arrayList;
    private Activity activity;
    Display display;
    int height;
    AppPrefs appPrefs;
    int width, w, h;
    public boolean AddLoadedFlag = false;
    public int currentProgress;


    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(viewLayout), so itemView is set when these views are
         * looked up.
         */
        protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
        protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
        FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        protected ImageView lock = (ImageView) itemView.findViewById(R.id.lock);
        CardView card_view = (CardView) itemView.findViewById(R.id.card_view);
        TextView txtTName = (TextView) itemView.findViewById(R.id.ThemeName);
        TextView ThemeRating = (TextView) itemView.findViewById(R.id.ThemeRating);

        public ViewHolder(View viewLayout) {
            super(viewLayout);
            // Holders are created only after the adapter constructor has set width, so this 4
            // percent size uses the real display width, e.g. 43 px with 10 px margins on a 1080 px
            // screen.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);
            layoutParams.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
        }
    }

    @Override
    public PIPSubAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_detail_sub_adapter_layout, parent, false);
        mContext = parent.getContext();
        return new PIPSubAdapter.ViewHolder(rowView);
    }

    public PIPSubAdapter(Context mContext, ArrayList<PipBean> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;

        // The cast requires an Activity context; any other Context throws ClassCastException here.
        activity = (Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        appPrefs = new AppPrefs(mContext);
        width = display.getWidth();
        // w is 30 percent and h 70 percent of the display width, e.g. 324 and 756 px on a 1080 px
        // screen; w sets the square preview size during binding.
        w = width * 30 / 100;
        h = width * 70 / 100;
    }


    @Override
    public void onBindViewHolder(final PIPSubAdapter.ViewHolder holder, final int position) {
        try {
            // Layout params, card and icon visibility are reset on every bind, which restores a
            // recycled holder before the found-file branch may hide the icon again.
            holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, w));
            holder.card_view.setVisibility(View.VISIBLE);
            holder.download_icon.setVisibility(View.VISIBLE);

            try {
                // random display rating between 3.5 and 4.5
                Random r = new Random();
                DecimalFormat df = new DecimalFormat("#.#");
                float n1 = r.nextFloat();
                float n2 = 1.5f;
                // n1 lies in [0, 1), so the sum lies in [3.5, 4.5); e.g. n1 = 0.42 gives 3.92,
                // which "#.#" formats as "3.9". A new value is drawn on every bind, so an item
                // scrolled back into view can show a different rating.
                final float rating2 = n1 + n2 + 2.0f;
                holder.ThemeRating.setText("" + df.format(rating2));

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
            String path = Environment.getExternalStorageDirectory().toString();
            String SmallfileName = "s_smallpreview.jpg";
            // The local folder is SDCardPath + frames + "PIP/", then the category with spaces
            // removed and the directory name without ".zip"; e.g. category "Love Frames" and
            // "Rose.zip" give .../PIP/LoveFrames/Rose.
            String smallStr = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

            try {
                // isFileFound is asked about s_smallpreview.jpg in that relative folder, while the
                // image is opened from the same path with the external storage root prefixed, so
                // the two strings must stay in step.
                if (CommonUtilities.isFileFound(smallStr, SmallfileName)) {
                    holder.download_icon.setVisibility(View.GONE);
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/s_smallpreview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // For the remote copy, spaces in the category become %20 instead of being
                    // removed, e.g. "Love Frames" becomes "Love%20Frames", followed by the bean's
                    // own small preview name.
                    Picasso.with(mContext).load(CommonUtilities.PIPData + arrayList.get(position).getCategoryName().replaceAll(" ", "%20") + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);
                }

                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The click rebuilds the paths from the captured position instead of
                            // reusing the strings from binding, so the disk is checked again at
                            // tap time and a preview saved after binding opens from the local
                            // file.
                            String smallStr = CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                            String categoryNm = arrayList.get(position).getCategoryName();
                            String ThemeNm = arrayList.get(position).getDirName();
                            categoryNm = categoryNm.trim().replaceAll(" ", "");

                            String URL = CommonUtilities.PIPData + arrayList.get(position).getCategoryName().replaceAll(" ", "%20") + "/" + arrayList.get(position).getSmallpreview();
                            String Filefound="s_smallpreview.jpg";

                            if (CommonUtilities.isFileFound(smallStr, Filefound)) {
                                String path = Environment.getExternalStorageDirectory().toString();
                                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/s_smallpreview.jpg");


                                String Paths = file.getPath();
                                // A preview found on disk is launched as "Unlock" whatever the
                                // bean's flag is.
                                PIPDetailFragment.launch(activity, holder.imageView, Paths, arrayList.get(position).getID(),"Unlock");
                            } else {
                                // For a remote preview, a flag of "1" in any letter case launches
                                // in "Lock" mode and any other value in "Unlock" mode; a null flag
                                // throws, the catch below prints it, and nothing opens.
                                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                    PIPDetailFragment.launch(activity, holder.imageView, URL, arrayList.get(position).getID(), "Lock");
                                } else {
                                    PIPDetailFragment.launch(activity, holder.imageView, URL, arrayList.get(position).getID(), "Unlock");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        // Each position is its own view type, so holders are reused only for the same position.
        return position;
    }

}
