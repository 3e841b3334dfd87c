package com.zallatra.artworkselfie.ModuleCreative.pager;

/**
 * The LightLeaks grid: PhotoFilterFragment's grid for its own category.
 */
public class LightLikesFragment extends PhotoFilterFragment {
    @Override
    protected String category() {
        return "LightLeaks";
    }
}
