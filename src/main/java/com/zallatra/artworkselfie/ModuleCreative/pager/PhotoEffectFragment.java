package com.zallatra.artworkselfie.ModuleCreative.pager;

/**
 * The PhotoEffects grid: PhotoFilterFragment's grid for its own category.
 */
public class PhotoEffectFragment extends PhotoFilterFragment {
    @Override
    protected String category() {
        return "PhotoEffects";
    }
}
