/*
 * Shows the picked photo in a screen-wide square with the current item's overlay.png, read from
 * external storage. The user can swap items from a strip filled from the database for
 * TypoPhotoFrameActivity.CategoryName. A selected item's name is written to AppPrefs before the
 * overlay is redrawn, so onCreateView shows the same item when the host is rebuilt. The static
 * fields let the host's back handling and BindStickerDataByCategory reach this screen's views.
 * TypoPhotoFrameActivity.Counter tracks whether the strip or the menu is visible.
 */
package com.zallatra.artworkselfie.ModuleCreative.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.CreativeItemAdapter;
import com.zallatra.artworkselfie.ModuleCreative.activities.TypoPhotoFrameActivity;
import com.zallatra.artworkselfie.ModuleCreative.pager.PagerMainFragment;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;

/**
 * The creative editor: the photo with the chosen item's overlay.png over it. The strip of the
 * category's items (Theme_recycler_view) switches the item; "More" opens the category's grid;
 * Next hands the composition to the final stage. LLCategory is the menu under the photo.
 */
public class CreativeEffectMainFragment extends Fragment implements View.OnClickListener, CreativeItemAdapter.OnItemSelected {
    /**
     * Set in onCreateView before BindStickerDataByCategory runs. That method casts it to
     * CreativeItemAdapter, so it cannot be called before the first onCreateView.
     */
    public static RecyclerView.Adapter<?> stickerAdapter;
    public static View Theme_recycler_view, LLCategory;
    private ImageView overlay;
    private View FL_ImageFinal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.creative_fragment_effect_main, container, false);
        ((TextView) rootView.findViewById(R.id.txtHeaderName)).setText(TypoPhotoFrameActivity.CategoryName);
        int side = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        FL_ImageFinal = rootView.findViewById(R.id.FL_ImageFinal);
        FL_ImageFinal.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        ((ImageView) rootView.findViewById(R.id.imgCroppdImage)).setImageBitmap(CommonUtilities.bitmap);
        overlay = (ImageView) rootView.findViewById(R.id.imgPngFrame);
        // Shows the item saved in AppPrefs. If its file cannot be decoded, decodeFile returns null
        // and the overlay is left empty.
        showItem(new AppPrefs(getActivity()).getPipName());
        RecyclerView strip = (RecyclerView) rootView.findViewById(R.id.Theme_recycler_view);
        strip.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The strip starts empty and is filled by the next call.
        stickerAdapter = new CreativeItemAdapter(getActivity(), new ArrayList<ShimmerBean>(), this);
        strip.setAdapter(stickerAdapter);
        BindStickerDataByCategory(TypoPhotoFrameActivity.CategoryName);
        // closeStrip and the LL_Themes case depend on these statics, which point at the latest
        // fragment view.
        Theme_recycler_view = strip;
        LLCategory = rootView.findViewById(R.id.LLCategory);
        for (int id : new int[]{R.id.LL_Themes, R.id.LL_More, R.id.imgButtonImage}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    /** Fills the strip with the category's items. */
    public static void BindStickerDataByCategory(String categoryName) {
        ((CreativeItemAdapter) stickerAdapter).setItems(new DatabaseAdapter(TypoPhotoFrameActivity.activity).getAllTypographyData(categoryName));
    }

    /** Lays the item's overlay.png over the photo. */
    private void showItem(String pipName) {
        // The parts are joined without added separators, so any slash between the storage root,
        // SDCardPath and frames must come from those strings. The folder comes from folderKey for
        // the category.
        String file = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames
                + CreativeItemAdapter.folderKey(TypoPhotoFrameActivity.CategoryName) + "/" + pipName + "/overlay.png";
        overlay.setImageBitmap(BitmapFactory.decodeFile(file));
    }

    public static void closeStrip() {
        // Reverses the LL_Themes case of onClick, including resetting the shared Counter.
        Theme_recycler_view.setVisibility(View.GONE);
        LLCategory.setVisibility(View.VISIBLE);
        TypoPhotoFrameActivity.Counter = 0;
    }

    @Override
    public void onSelected(ShimmerBean item) {
        // The same ".zip" stripping as the other editors. The name is saved before the overlay
        // changes, so a rebuilt host shows it.
        String pipName = item.getDirName().replace(".zip", "");
        new AppPrefs(getActivity()).setPipName(pipName);
        showItem(pipName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LL_Themes:
                LLCategory.setVisibility(View.GONE);
                Theme_recycler_view.setVisibility(View.VISIBLE);
                TypoPhotoFrameActivity.Counter = 1;
                break;
            case R.id.LL_More:
                // The grid screen is started with a plain intent and carries no extras. The host
                // rebuilds from AppPrefs when it returns.
                startActivity(new Intent(getActivity(), PagerMainFragment.class));
                break;
            default:
                // Only imgButtonImage reaches this branch, and it passes the whole composed square
                // on.
                PhotoFilterActivity.startWith(getActivity(), FL_ImageFinal);
        }
    }
}
