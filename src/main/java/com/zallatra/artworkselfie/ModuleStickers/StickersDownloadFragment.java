/*
 * Lists one sticker or ABC category and downloads its files. onCreateView reads the file names
 * from the database, using the ABC rows only when the name has no sticker rows, and shows them as
 * remote thumbnails in a four-column grid. A tap on download runs DownloadStickers, which fetches
 * everything into the temp folder before moving any file, and only a full move counts as done.
 * Inside the final stage the fragment also swaps the supplier views and sets panel code 10.
 */
package com.zallatra.artworkselfie.ModuleStickers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.StickerCategoryBean;
import com.zallatra.artworkselfie.ModuleFilter.XProFinalImageFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers (or ABC letters) of the category in the "CID" argument, with a download of them
 * all: each file goes to the temp folder, then the whole set moves to the category's folder with
 * banner.jpg last, which marks the category as downloaded. When done it goes back to the list.
 */
public class StickersDownloadFragment extends Fragment {
    /**
     * Category from the CID argument; it names both the server path and the local folder.
     */
    private String categoryName;
    /**
     * Server file names of the category; banner.jpg is not among them and is added by the
     * download.
     */
    private final List<String> files = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_fragment_download, container, false);
        categoryName = getArguments().getString("CID");
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(getActivity());
        List<StickerCategoryBean> rows = new ArrayList<>(databaseAdapter.getStickersByCategory(categoryName));
        // A name with no sticker rows is looked up as an ABC category.
        if (rows.isEmpty()) {
            rows.addAll(databaseAdapter.getABCByCategory(categoryName));
        }
        for (StickerCategoryBean row : rows) {
            files.add(row.getDirName());
        }
        ((TextView) rootView.findViewById(R.id.txtHeaderName)).setText(categoryName);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.sticker_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(new PreviewAdapter());
        final TextView txtDownload = (TextView) rootView.findViewById(R.id.txtDownload);
        txtDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so more taps cannot start a second download into the same temp folder.
                txtDownload.setEnabled(false);
                txtDownload.setText("Please Wait ...");
                new DownloadStickers(getActivity()).execute();
            }
        });
        if (getParentFragment() instanceof XProFinalImageFragment) {
            // Inside the final stage this shows over the category list, as its detail panel.
            XProFinalImageFragment.flyOut(XProStickerSupplierFragment.RL_SupplierMainFragment, XProStickerSupplierFragment.BackGroundFragment);
            // Panel code 10 tells the final stage's back handling that this detail view is
            // showing.
            XProFinalImageFragment.Counter = 10;
        }
        return rootView;
    }

    private String url(String fileName) {
        // Spaces become %20 in both names; other characters pass as they are. Category "Red
        // Hearts" and file "a 1.png" give StickerUrl + "Stickers/Red%20Hearts/a%201.png".
        return CommonUtilities.StickerUrl + "Stickers/" + categoryName.replaceAll(" ", "%20") + "/" + fileName.replaceAll(" ", "%20");
    }

    class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Thumbnails load from the server URLs, not from any downloaded copy.
            Picasso.with(getActivity()).load(url(files.get(position))).into((ImageView) holder.itemView.findViewById(R.id.itemImage));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    class DownloadStickers extends AsyncTask<Void, Void, Boolean> {
        private final FragmentActivity activity;

        DownloadStickers(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String root = Environment.getExternalStorageDirectory() + CommonUtilities.StickerSDCardPath;
            File temp = new File(root + "temp");
            File folder = new File(root + categoryName);
            // A copy, so appending banner.jpg leaves files, and the grid, unchanged.
            List<String> all = new ArrayList<>(files);
            all.add("banner.jpg");
            try {
                for (String name : all) {
                    // All files land in temp before any move, so an exception here leaves the
                    // category folder untouched.
                    CommonUtilities.download(url(name), new File(temp, name));
                }
                folder.mkdirs();
                for (String name : all) {
                    // A failed move returns false; since banner.jpg is moved last, a partial move
                    // leaves the category without its banner.
                    if (!new File(temp, name).renameTo(new File(folder, name))) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(activity, done ? "Downloaded" : "Error", Toast.LENGTH_SHORT).show();
            // isAdded skips going back when the fragment was removed during the download; the
            // toast uses the activity kept when the task started.
            if (done && isAdded()) {
                activity.onBackPressed();
            }
        }
    }
}
