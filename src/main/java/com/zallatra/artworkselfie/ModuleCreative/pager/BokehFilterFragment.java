package com.zallatra.artworkselfie.ModuleCreative.pager;

/**
 * The BokehPhoto grid: PhotoFilterFragment's grid for its own category.
 */
public class BokehFilterFragment extends PhotoFilterFragment {
    @Override
    protected String category() {
        return "BokehPhoto";
    }
}
