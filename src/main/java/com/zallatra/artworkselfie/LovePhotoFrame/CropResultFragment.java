/*
 * Specialises the PIP CropResultFragment by overriding its BindThemeData, BindBackground and
 * BindColor. The theme strip lists creative records of category "LovePhotoFrames" and reports
 * picks back to onSelected. The background and colour lists use the Love package's adapters.
 * Choosing a theme stores its name in AppPrefs and then runs the inherited Square_doMasking with
 * that name.
 */
package com.zallatra.artworkselfie.LovePhotoFrame;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.BackgroundBean;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.CreativeItemAdapter;
import com.zallatra.artworkselfie.LovePhotoFrame.adapter.BackgroundAdapter;
import com.zallatra.artworkselfie.LovePhotoFrame.adapter.ColorAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The Love frame editor: the PIP editor, whose frame, mask, blur and menus it shares, with the
 * LovePhotoFrames themes (kept where PIP themes are, under PIP/LovePhotoFrames) in its theme strip,
 * and the Love background and colour lists, which work through LoveFrameActivity.
 */
public class CropResultFragment extends com.zallatra.artworkselfie.ModulePIP.fragments.CropResultFragment
        implements CreativeItemAdapter.OnItemSelected {

    @Override
    public void BindThemeData() {
        Theme_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        Theme_recycler_view.setAdapter(new CreativeItemAdapter(getActivity(),
                new DatabaseAdapter(getActivity()).getAllCreativeRecordByCategory("LovePhotoFrames"), this));
    }

    @Override
    public void onSelected(ShimmerBean theme) {
        // replace removes every ".zip" in the name, not only a trailing one. Example: "a.zip"
        // becomes "a".
        String pipName = theme.getDirName().replace(".zip", "");
        // The name is saved before masking, so it stays stored even when masking throws.
        new AppPrefs(getActivity()).setPipName(pipName);
        try {
            Square_doMasking(pipName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void BindBackground(String CategoryName) {
        // The list is looked up inside the base class's MainMenu on every call, and a new adapter
        // replaces the old one each time.
        RecyclerView background_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_recycler);
        background_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        background_recycler.setItemAnimator(new DefaultItemAnimator());
        background_recycler.setAdapter(new BackgroundAdapter(new ArrayList<BackgroundBean>(
                new DatabaseAdapter(getActivity()).getAllBackgrounds(CategoryName)), getActivity()));
    }

    @Override
    public void BindColor() {
        color_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ArrayList<String> colors = new ArrayList<>();
        // The same decimal-string colour encoding the other editors use: an ARGB int such as
        // 0xFF000000 becomes "-16777216".
        for (int color : getResources().getIntArray(R.array.BackColor)) {
            colors.add(String.valueOf(color));
        }
        color_recycler.setAdapter(new ColorAdapter(colors, getActivity()));
    }
}
