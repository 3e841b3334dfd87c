/*
 * Fills a horizontal strip of frame cards for one category. Each card is sized from the screen
 * width, titled with the item name minus ".zip", and shows a preview picked first from local
 * storage and then from the network. When the network preview is used, Glide's success callback
 * hands the bitmap to saveImageToSD, which stores it under /Magic/.Prev/ so later binds of the
 * same item find it locally. A tap passes the downloaded frame's file path or the remote preview
 * address to DetailFragment.launch, with the item ID and a "Lock" or "Unlock" mode.
 */
package com.zallatra.artworkselfie.Fragment.magic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.Fragment.magic.DetailFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GridSubAdapter extends RecyclerView.Adapter<GridSubAdapter.ViewHolder> {


    private Context mContext;
    private Activity activity;
    private ArrayList<PhotoFrameBeans1> arrayList;
    int w, h;
    int width;
    int height;
    Display display;
    ConnectionDetector connectionDetector;
    AppPrefs appPrefs;

    public GridSubAdapter(Context context, ArrayList<PhotoFrameBeans1> _arrayList) {
        this.mContext = context;
        this.arrayList = _arrayList;
        // Requires an Activity context; this activity is also what DetailFragment.launch receives
        // on click.
        activity = (Activity) mContext;

        display = activity.getWindowManager().getDefaultDisplay();
        height = display.getHeight();

        connectionDetector = new ConnectionDetector(context);
        appPrefs = new AppPrefs(context);

        width = display.getWidth();


        // Card image size in pixels from integer math on the screen width; at 1080 wide this is
        // 432 by 702.
        w = width * 40 / 100;
        h = (width * 65 / 100);

    }

    @Override
    public GridSubAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_home_sub_adapter_layout, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(rowView);
    }


    @Override
    public void onBindViewHolder(final GridSubAdapter.ViewHolder holder, final int position) {
        try {
            // Each bind resets the image to the fixed w by h size computed in the constructor.
            holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
            holder.card_view.setVisibility(View.VISIBLE);


            holder.txtTName.setText(arrayList.get(position).getDirName().replace(".zip", ""));
            String path = Environment.getExternalStorageDirectory().toString();
            // Folder relative to external storage: SDCardPath, frames, the category with spaces
            // removed, then the item name without .zip. For example, category "Old Film" and item
            // "Grain.zip" give ...OldFilm/Grain, which is checked for Grain.webp.
            String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");
            try {
                // Prefer the downloaded frame, then the cached preview, then the remote preview
                if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {

                    holder.download_icon.setVisibility(View.GONE);

                    // The same relative folder and file name, now prefixed with the external
                    // storage root so it can be opened as a file URI.
                    File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {

                    // The cache branch reads previews written earlier by saveImageToSD, which uses
                    // the same /Magic/.Prev/ folder and .webp name.
                    if (CommonUtilities.isFileFound("/Magic/.Prev/", arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {
                        File file = new File(path + "/Magic/.Prev/" + arrayList.get(position).getDirName().replaceAll(".zip", ".webp"));
                        Uri bmpUriFrame = Uri.fromFile(file);
                        holder.imageView.setImageURI(bmpUriFrame);
                    } else {

                        // The remote address is built from CommonUtilities.Preview, the category
                        // with spaces as %20, and the item name with .zip changed to .jpg.
                        // asBitmap makes the listener receive a Bitmap that can be re-encoded.
                        Glide.with(mContext).load("http://assets.example/admin/AppsData/MagicEffects/" + CommonUtilities.Preview + arrayList.get(position).getCategoryName().replace(" ", "%20") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20"))
                                .asBitmap()
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        // Returning false leaves failure handling to Glide's
                                        // default behavior.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                        // Stored as WEBP under the .webp name the cache branch
                                        // looks for; returning false then lets Glide still place
                                        // the bitmap in imageView.
                                        saveImageToSD(resource, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"), Bitmap.CompressFormat.WEBP);
                                        return false;
                                    }
                                })
                                .into(holder.imageView);
                    }
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String CategoryName = arrayList.get(position).getCategoryName();
                            String FileName = arrayList.get(position).getDirName();
                            // The local path uses the category trimmed with all spaces removed,
                            // while the remote address below trims it and encodes spaces as %20.
                            CategoryName = CategoryName.trim().replaceAll(" ", "");

                            String uri = "http://assets.example/admin/AppsData/MagicEffects/" + CommonUtilities.Preview + arrayList.get(position).getCategoryName().trim().replace(" ", "%20") + "/" + FileName.replace(".zip", ".jpg").replaceAll(" ", "%20");
                            String path1 = CommonUtilities.SDCardPath + CommonUtilities.frames + arrayList.get(position).getCategoryName().replace(" ", "") + "/" + arrayList.get(position).getDirName().replaceAll(".zip", "");

                            // Mode choice: a downloaded frame always opens as "Unlock" with its
                            // local path. Otherwise flag "1", compared ignoring case, gives "Lock"
                            // and any other flag gives "Unlock", both with the remote preview
                            // address.
                            if (CommonUtilities.isFileFound(path1, arrayList.get(position).getDirName().replaceAll(".zip", ".webp"))) {

                                String path = Environment.getExternalStorageDirectory().toString();
                                File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/" + FileName.replace(".zip", "") + "/" + FileName.replace(".zip", ".webp"));
                                String uri1 = file.getPath();
                                DetailFragment.launch(activity, holder.imageView, uri1, arrayList.get(position).getID(), "Unlock");


                            } else if (arrayList.get(position).getFlag().equalsIgnoreCase("1")) {
                                DetailFragment.launch(activity, holder.imageView, uri, arrayList.get(position).getID(), "Lock");

                            } else {
                                DetailFragment.launch(activity, holder.imageView, uri, arrayList.get(position).getID(), "Unlock");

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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the
        // position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
        protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
        FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        protected ImageView lock = (ImageView) itemView.findViewById(R.id.lock);
        CardView card_view = (CardView) itemView.findViewById(R.id.card_view);
        TextView txtTName = (TextView) itemView.findViewById(R.id.txtTName);
        RelativeLayout adViewContainer = (RelativeLayout) itemView.findViewById(R.id.adViewContainer);

        /**
         * The lock and download icons share one params object: a square 4% of the screen width
         * with 1% margins on left, top and right, e.g. 43 pixels with 10-pixel margins at 1080
         * wide. width comes from the enclosing adapter and is already set by its constructor.
         */
        public ViewHolder(View view) {
            super(view);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 4 / 100, width * 4 / 100);
            params.setMargins(width * 1 / 100, width * 1 / 100, width * 1 / 100, 0);
            lock.setLayoutParams(params);
            download_icon.setLayoutParams(params);
        }
    }

    // Caches a preview bitmap under /Magic/.Prev/ and returns its path, or "" on failure
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        try {

            // The bitmap is encoded at quality 100 into memory before any file is touched, so the
            // file receives the whole encoded image in one write.
            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bmp.compress(format, 100, bytes);

            File folder = new File(path + "/Magic/.Prev/");
            String image_path = "";

            // mkdirs also creates any missing parent folders of /Magic/.Prev/.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File destination = new File(folder, filename);

            try {

                // createNewFile keeps an existing file of the same name, and the stream below then
                // overwrites it.
                destination.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos = new FileOutputStream(destination);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fos.write(bytes.toByteArray());
                fos.close();

                Log.e("Success", "Final Image Saved - " + filename);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any exception not caught by the inner blocks is logged by the outer catch, and the
            // method then returns "" instead of the path.
            image_path = destination.getPath().toString();

            return image_path;
        } catch (Exception e) {
            Log.e("error", "SAve to disk");
        }
        return "";
    }

}
