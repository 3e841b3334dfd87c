/*
 * Fills the horizontal item strip of one category: each cell shows a square preview, a name taken
 * from the entry's zip name, and a random rating. A cell checks whether the item's frame is
 * already on external storage; if not, it loads a remote preview with Picasso and shows the
 * download icon, otherwise it hides the icon and shows the local webp or jpg. Tapping the preview
 * opens ColorSplashDetailFragment with either the remote URL and a Lock or Unlock mode taken from
 * the item's flag, or the local file path with Unlock. The context must be an Activity because the
 * constructor casts it.
 */
package com.zallatra.artworkselfie.Fragment.CreativeSplash.adapter;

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
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.ColorSplashDetailFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class CreativeSubAdapter extends RecyclerView.Adapter<CreativeSubAdapter.ViewHolder> {

    public int currentProgress;
    public boolean AddLoadedFlag = false;
    Display display;
    int h;
    int height;
    AppPrefs appPrefs;
    int width;
    int w;
    private Context mContext;
    private Activity activity;
    private ArrayList<ShimmerBean> arrayList;

    /**
     * Sizes come from the default display at construction: w, 30 percent of the width, is the side
     * of each square preview, so a 1080 px wide display gives 324 px.
     */
    public CreativeSubAdapter(Context mContext, ArrayList<ShimmerBean> _arrayList) {
        this.mContext = mContext;
        this.arrayList = _arrayList;
        activity = (Activity) mContext;
        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        appPrefs = new AppPrefs(mContext);
        width = display.getWidth();
        w = width * 30 / 100;
        h = width * 70 / 100;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /*Create a new view*/
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_detail_sub_adapter_layout, parent, false);
        // The parent's context replaces the constructor's and is the one Picasso loads with.
        mContext = parent.getContext();
        /*bind the view to viewholder*/
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {



            // The image size is set again on every bind, and the card and download icon are made
            // visible again, so a recycled cell does not keep the GONE icon from a downloaded
            // item.
            holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, w));
            holder.card_view.setVisibility(View.VISIBLE);
            holder.download_icon.setVisibility(View.VISIBLE);

            try {
                Random r = new Random();
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                // nextFloat() lies in [0, 1), so the rating lies in [3.5, 4.5); for example 0.42
                // gives 3.92, shown as 3.9 by the one-decimal pattern. A new value is drawn on
                // each bind, so the rating can change when a cell scrolls back into view.
                float ratingNumber = r.nextFloat() + 1.5f + 2f;
                holder.ThemeRating.setText("" + decimalFormat.format(ratingNumber));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The shown name is the directory name without its zip suffix, so "Sunset.zip" shows
            // as "Sunset".
            holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));

            // External storage root, used below to turn the relative folder into an absolute file
            // path.
            final String path = Environment.getExternalStorageDirectory().toString();
            // Relative folder for this item, with spaces removed from the category: category
            // "Nature Art" and entry "Sunset.zip" give .../CreativeColorSplash/NatureArt/Sunset.
            String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" +
                    arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

            try {
                // The item counts as downloaded when either Sunset.webp or Sunset.jpg is found in
                // that folder; the remote preview is used only when both are missing.
                if (!(CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) &&
                        !(CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")))) {
                    // Remote preview URL: the base URL from preferences, the Preview segment, the
                    // category with spaces as %20 and the jpg name, for example
                    // .../Nature%20Art/Sunset.jpg.
                    Picasso.with(mContext).load(appPrefs.getColorSplashURL() + CommonUtilities.Preview + arrayList.get(position).getCategoryName().replaceAll(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20")).into(holder.imageView);
                } else {
                    holder.download_icon.setVisibility(View.GONE);

                    // The absolute path puts the storage root in front; the webp copy is
                    // preferred, and the jpg is shown only when the webp does not exist.
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" +
                            arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/"
                            + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                    if (file.exists()) {
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {
                        File file1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                        Uri bmpUriFrame = Uri.fromFile(file1);
                        holder.imageView.setImageURI(bmpUriFrame);
                    }
                }


                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Paths and names are rebuilt at click time from the position captured
                            // when this listener was set.
                            String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" +
                                    arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
                            String CategoryName = arrayList.get(position).getCategoryName();
                            String FileName = arrayList.get(position).getDirName();
                            // For the launch URI, spaces in the category name are encoded as %20,
                            // as in the preview loaded above.
                            CategoryName = CategoryName.trim();
                            // This is the same remote URL as the preview load, except that the
                            // category is trimmed first.
                            String uri = appPrefs.getColorSplashURL() + CommonUtilities.Preview + CategoryName.replace(" ", "%20").trim() + "/" + FileName.replace(".zip", ".jpg").replaceAll(" ", "%20");
                            if (!(CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) &&
                                    !(CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".jpg")))) {
                                // Not downloaded: a flag equal to "1", in any case, opens the
                                // detail in Lock mode, and any other value opens it in Unlock.
                                if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {

                                    ColorSplashDetailFragment.launch(activity, holder.imageView, uri, arrayList.get(position).getID(), "Lock");
                                } else {
                                    ColorSplashDetailFragment.launch(activity, holder.imageView, uri, arrayList.get(position).getID(), "Unlock");
                                }
                            } else {

                                String uri1;
                                final String path = Environment.getExternalStorageDirectory().toString();

                                // Downloaded: the local file path is passed instead of the URL,
                                // webp first, and the mode is always Unlock whatever the flag.
                                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" +
                                        arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/"
                                        + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                                if (file.exists()) {
                                    uri1 = file.getPath();
                                } else {
                                    File file1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/" + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg"));
                                    uri1 = file1.getPath();
                                }
                                ColorSplashDetailFragment.launch(activity, holder.imageView, uri1, arrayList.get(position).getID(), "Unlock");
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

    /**
     * Counts the entries of the category list given to the constructor, which must therefore be
     * non-null.
     */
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
        // Using the position as the view type keeps every cell in its own type, so holders are
        // reused only for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //defining layout items
        protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
        /**
         * Like the preview lookup above, these field initializers run after super(view) has set
         * itemView.
         */
        protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
        FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        protected ImageView lock = (ImageView) itemView.findViewById(R.id.lock);
        CardView card_view = (CardView) itemView.findViewById(R.id.card_view);
        TextView txtTName = (TextView) itemView.findViewById(R.id.ThemeName);
        TextView ThemeRating = (TextView) itemView.findViewById(R.id.ThemeRating);

        public ViewHolder(View view) {
            super(view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);
            params.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
        }
    }

}
