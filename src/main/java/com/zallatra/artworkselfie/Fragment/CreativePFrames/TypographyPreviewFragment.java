/*
 * Shows the chosen category's items in a two-column grid through CreativeItemAdapter, which calls
 * onSelected only for items already stored. onSelected records the item in AppPrefs (PipId,
 * PipName and, for Shimmer, FrameName) before starting the inherited gallery pick with Cat 12.
 * Both the header button and the back key lead home.
 */
package com.zallatra.artworkselfie.Fragment.CreativePFrames;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

/**
 * The items of the creative category in AppPrefs CategoryName. An item downloads on its first tap;
 * a stored item picks and crops a photo (Cat 12), which goes with the item to its category's
 * editor. Back goes home.
 */
public class TypographyPreviewFragment extends DefaultActivity implements View.OnClickListener, CreativeItemAdapter.OnItemSelected {

    @Override
    protected void showContent() {
        setContentView(R.layout.magic_fragment_category_wise);
        // The category is read once, when the content is shown.
        String category = new AppPrefs(this).getCategoryName();
        ((TextView) findViewById(R.id.txtHeaderName)).setText(" " + category + "  ");
        RecyclerView items = (RecyclerView) findViewById(R.id.mainPip);
        items.setLayoutManager(new GridLayoutManager(this, 2));
        items.setAdapter(new CreativeItemAdapter(this, new DatabaseAdapter(this).getAllCreativeRecordByCategory(category), this));
        findViewById(R.id.imgReset).setOnClickListener(this);
    }

    @Override
    public void onSelected(ShimmerBean item) {
        AppPrefs appPrefs = new AppPrefs(this);
        // The category loses its spaces and the dir its .zip. For example, Neon.zip in Typography
        // gives PipId "Typography" and PipName "Neon".
        appPrefs.setPipId(item.getCategoryName().replace(" ", ""));
        appPrefs.setPipName(item.getDirName().replace(".zip", ""));
        if (item.getCategoryName().equals("Shimmer")) {
            // This is the same frames/Shimmer/name folder that folderKey gives for Shimmer.
            // frame.jpg is used when present, and frame.png otherwise.
            String folder = CommonUtilities.SDCardPath + CommonUtilities.frames + "Shimmer/" + appPrefs.getPipName();
            appPrefs.setFrameName(CommonUtilities.isFileFound(folder, "frame.jpg") ? "frame.jpg" : "frame.png");
        }
        // CropCounter and Cat come from DefaultActivity and must be set before pickFromGallery.
        CropCounter = 1;
        Cat = 12;
        pickFromGallery();
    }

    @Override
    public void onClick(View v) {
        // imgReset is the only view registered here, so any click means going back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        goHome(this);
    }
}
