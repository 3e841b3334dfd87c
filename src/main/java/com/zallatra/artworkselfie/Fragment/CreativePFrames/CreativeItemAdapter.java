/*
 * Each card's state is read from disk when it is bound. isStored looks for a marker file in the
 * item's folder, and the card then shows or hides the download icon, lock and progress, and loads
 * either the stored thumbnail or the server preview. The downloading set is the only record of
 * work in flight: a tap adds the item name and starts Download, and onPostExecute removes the name
 * and rebinds every card. contentUrl and folderKey map a category to its server base and its local
 * folder, and they are shared by preview loading, downloading and the stored check.
 */
package com.zallatra.artworkselfie.Fragment.CreativePFrames;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cards of CreativeMaster items. A tap on an item that is not stored yet downloads its zip into
 * the folder its editor reads; a tap on a stored item selects it.
 */
public class CreativeItemAdapter extends RecyclerView.Adapter<CreativeItemAdapter.Holder> {
    /** The categories that TypoPhotoFrameActivity edits, kept under frames/Creative/. */
    public static final List<String> PAGER_CATEGORIES =
            Arrays.asList("PhotoEffects", "BokehPhoto", "LensFlare", "LightLeaks", "PhotoFilters", "Typography");

    public interface OnItemSelected {
        void onSelected(ShimmerBean item);
    }

    private final Activity activity;
    /**
     * The adapter keeps its own list, so changes to the caller's collection appear only after
     * setItems.
     */
    private final ArrayList<ShimmerBean> items = new ArrayList<>();
    private final OnItemSelected listener;
    /**
     * Holds item names without .zip. Because it is a set, a second tap on an item already
     * downloading starts nothing. It is touched only from onClick and onPostExecute, which both
     * run on the main thread.
     */
    private final Set<String> downloading = new HashSet<>();

    public CreativeItemAdapter(Activity activity, Collection<? extends ShimmerBean> items, OnItemSelected listener) {
        this.activity = activity;
        this.listener = listener;
        setItems(items);
    }

    /**
     * Replaces the whole list and rebinds every card.
     */
    public void setItems(Collection<? extends ShimmerBean> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** The content server's base for the category's previews and zips. */
    public static String contentUrl(Context context, String category) {
        AppPrefs prefs = new AppPrefs(context);
        // A String switch compares with equals. Any category not listed here, including
        // PhotoFilters, falls to the filter URL, and a null category throws NullPointerException.
        switch (category) {
            case "LightLeaks": return prefs.getLightURL();
            case "BokehPhoto": return prefs.getBokehURL();
            case "LensFlare": return prefs.getLensFlairURL();
            case "PhotoEffects": return prefs.getPhotoEffectURL();
            case "Typography": return prefs.getTypoURL();
            case "LovePhotoFrames": return prefs.getLovePFrameURL();
            case "CreativePhotoFrames": return prefs.getCreativeURL();
            case "PhotoLab2018": return prefs.getPhotoLabURL();
            case "Shimmer": return prefs.getShimmerURL();
            case "3DWater": return prefs.getWaterURL();
            default: return prefs.getPhotoFilterURL();
        }
    }

    /** The folder, under frames/ and relative to external storage, that holds the category's items. */
    public static String folderKey(String category) {
        // Spaces are removed only from the returned key; the membership checks below use the name
        // as given. For example, Typography gives Creative/Typography, LovePhotoFrames gives
        // PIP/LovePhotoFrames, and Shimmer gives Shimmer.
        String key = category.replace(" ", "");
        if (PAGER_CATEGORIES.contains(category)) {
            return "Creative/" + key;
        }
        return category.equals("LovePhotoFrames") ? "PIP/" + key : key;
    }

    /** The file whose presence marks an item as stored. */
    private static String marker(String category) {
        // An item counts as stored only when its category's marker file exists in the unzipped
        // folder. A folder that lacks this file reads as not stored.
        if (PAGER_CATEGORIES.contains(category)) {
            return "def.json";
        }
        if (category.equals("Shimmer") || category.equals("3DWater")) {
            return "preview.jpg";
        }
        return category.equals("LovePhotoFrames") ? "s_frame.png" : "frame.png";
    }

    public static boolean isStored(ShimmerBean item) {
        // The folder is built from SDCardPath, frames, folderKey and the zip name without .zip.
        // For example, Neon.zip under Typography is checked for def.json in
        // Creative/Typography/Neon.
        return CommonUtilities.isFileFound(CommonUtilities.SDCardPath + CommonUtilities.frames + folderKey(item.getCategoryName())
                + "/" + item.getDirName().replace(".zip", ""), marker(item.getCategoryName()));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creative_home_sub_adapter_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ShimmerBean item = items.get(position);
        // This name is the one key shared by the label, the local folder, the thumbnail, the
        // preview URL and the downloading set.
        final String name = item.getDirName().replace(".zip", "");
        holder.name.setText(name);
        boolean stored = isStored(item);
        holder.download.setVisibility(stored ? View.GONE : View.VISIBLE);
        // The lock shows only for items flagged "1" that are not stored yet. Writing the
        // comparison as "1".equals means a null flag simply hides the lock.
        holder.lock.setVisibility("1".equals(item.getFlag()) && !stored ? View.VISIBLE : View.GONE);
        // The state is taken from the set, so recycled cards show the right progress after
        // scrolling.
        holder.progress.setVisibility(downloading.contains(name) ? View.VISIBLE : View.GONE);
        // The local thumbnail sits at folder/name/name.jpg under the external storage root.
        File thumb = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames
                + folderKey(item.getCategoryName()) + "/" + name + "/" + name + ".jpg");
        if (stored && thumb.exists()) {
            holder.preview.setImageURI(Uri.fromFile(thumb));
        } else {
            // Spaces become %20 for the request. For example, "Blue Sky" loads base + Preview +
            // "Blue%20Sky.jpg".
            Picasso.with(activity).load(contentUrl(activity, item.getCategoryName()) + CommonUtilities.Preview + name.replace(" ", "%20") + ".jpg")
                    .into(holder.preview);
        }
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disk is checked again at tap time, so an item that finished downloading after it
                // was bound is selected directly.
                if (isStored(item)) {
                    listener.onSelected(item);
                } else if (downloading.add(name)) {
                    notifyDataSetChanged();
                    new Download(item).execute();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Fetches the item's zip into the category's temp folder and unzips it into the category's folder. */
    class Download extends AsyncTask<Void, Void, Void> {
        private final ShimmerBean item;

        Download(ShimmerBean item) {
            this.item = item;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Absolute category folder. The zip is saved in its temp subfolder, and install is
            // given the URL, the zip file and the folder to unpack into.
            String folder = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + folderKey(item.getCategoryName());
            File zip = new File(folder + "/temp/" + item.getDirName());
            // The dirName keeps its .zip and has spaces encoded. The result of install is not
            // checked; the rebind lets isStored read the outcome from disk.
            CommonUtilities.install(contentUrl(activity, item.getCategoryName()) + CommonUtilities.PhotoFrame + item.getDirName().replace(" ", "%20"), zip, folder);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Removes the same derived key that the click added, so the progress hides for this
            // card only.
            downloading.remove(item.getDirName().replace(".zip", ""));
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the card's views once, so binding does not search the layout each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview, download, lock;
        final View progress;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            download = (ImageView) itemView.findViewById(R.id.download_icon);
            lock = (ImageView) itemView.findViewById(R.id.lock);
            progress = itemView.findViewById(R.id.LL_Progress);
            name = (TextView) itemView.findViewById(R.id.txtTName);
        }
    }
}
