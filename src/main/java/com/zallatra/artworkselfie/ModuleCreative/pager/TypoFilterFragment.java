package com.zallatra.artworkselfie.ModuleCreative.pager;

/**
 * The Typography grid: PhotoFilterFragment's grid for its own category.
 */
public class TypoFilterFragment extends PhotoFilterFragment {
    @Override
    protected String category() {
        return "Typography";
    }
}
