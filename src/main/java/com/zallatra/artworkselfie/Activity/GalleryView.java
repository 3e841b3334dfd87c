/*
 * Lists the files in the gallery folder as a three-column grid of reduced thumbnails. Tapping one
 * decodes it at full size into CommonUtilities.FinalBitmap and opens FinalImageActivity with its
 * path. The works array is filled and sorted once in onCreate; the adapter and the click handlers
 * index into it, so it must not change while the grid is shown.
 */
package com.zallatra.artworkselfie.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * "My Work": the works saved in the gallery folder, newest first. One opens in FinalImageActivity.
 */
public class GalleryView extends AppCompatActivity {
    private File[] works;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);
        File[] files = new File(Environment.getExternalStorageDirectory() + "/OFilter/Gallery/").listFiles();
        // listFiles returns null when the folder is missing or cannot be read; the empty array
        // then gives an empty grid.
        works = files != null ? files : new File[0];
        Arrays.sort(works, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Compares b before a, so newer files come first. For a modified at 100 and b at
                // 200 this returns 1, which places b ahead of a.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // inflated cell.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side, or one sixteenth of the pixels: a 4000x3000
                // work becomes 1000x750. A file that is not an image decodes to null and leaves
                // the cell blank.
                options.inSampleSize = 4;
                ((ImageView) holder.itemView.findViewById(R.id.itemImage))
                        .setImageBitmap(BitmapFactory.decodeFile(works[position].getPath(), options));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position bound to this cell, which matches works because the
                        // array never changes after onCreate.
                        open(works[position]);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return works.length;
            }
        });
    }

    private void open(File work) {
        // Decodes the full file for the result screen, which reads it from the static field.
        CommonUtilities.FinalBitmap = BitmapFactory.decodeFile(work.getPath());
        Intent intent = new Intent(this, FinalImageActivity.class);
        intent.putExtra("FinalURI", work.getPath());
        startActivity(intent);
        // Finishing here means back from the result screen goes to the hub instead of this
        // gallery.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onBackPressed() {
        // HomeActivity finished when it opened this screen.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
