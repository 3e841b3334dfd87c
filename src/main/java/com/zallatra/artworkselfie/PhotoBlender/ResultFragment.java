/*
 * Shows the photo screen-blended with the chosen art in a square GPUImageView as wide as the
 * display. The art list comes from the database for the stored category name. setFilters is
 * static, so code outside this instance can redraw after changing PhotoBlenderActivity.bmpBlend;
 * the image button passes the view on to PhotoFilterActivity.
 */
package com.zallatra.artworkselfie.PhotoBlender;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The photo blender (and the sketch): the photo screen-blended with the art picked from the
 * category's SketchArt list. Next hands the blend to the final stage; back asks before going home.
 */
public class ResultFragment extends Fragment implements View.OnClickListener {
    /**
     * Static so setFilters can reach it; it is the view of the latest onCreateView.
     */
    private static GPUImageView blendView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blender_fragment_result, container, false);
        // Display width is used for both sides, making the preview square.
        int side = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        blendView = (GPUImageView) rootView.findViewById(R.id.MainGPUImageView);
        blendView.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        RecyclerView backgrounds = (RecyclerView) rootView.findViewById(R.id.background_recycler);
        backgrounds.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        backgrounds.setAdapter(new BackgroundAdapter(new ArrayList<ShimmerBean>(
                new DatabaseAdapter(getActivity()).getAllsketchart(new AppPrefs(getActivity()).getCategoryName())), getActivity()));
        rootView.findViewById(R.id.imgButtonImage).setOnClickListener(this);
        // Cleared so art from an earlier session is not reused; setFilters then shows the plain
        // photo.
        PhotoBlenderActivity.bmpBlend = null;
        setFilters();
        return rootView;
    }

    /** Shows the photo blended with PhotoBlenderActivity.bmpBlend (or alone, before a pick). */
    public static void setFilters() {
        // A new filter on each call, so the image and the blend are set together.
        GPUImageScreenBlendFilter blend = new GPUImageScreenBlendFilter();
        blend.setBitmap(PhotoBlenderActivity.bmpBlend);
        blendView.setImage(CommonUtilities.bitmap);
        blendView.setFilter(blend);
    }

    public static void ManageBackPress() {
        DefaultActivity.confirmReset(PhotoBlenderActivity.activity);
    }

    @Override
    public void onClick(View view) {
        // The rendered view is handed on to the final stage.
        PhotoFilterActivity.startWith(getActivity(), blendView);
    }
}
