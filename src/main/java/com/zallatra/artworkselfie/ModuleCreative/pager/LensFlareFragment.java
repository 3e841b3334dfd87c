package com.zallatra.artworkselfie.ModuleCreative.pager;

/**
 * The LensFlare grid: PhotoFilterFragment's grid for its own category.
 */
public class LensFlareFragment extends PhotoFilterFragment {
    @Override
    protected String category() {
        return "LensFlare";
    }
}
