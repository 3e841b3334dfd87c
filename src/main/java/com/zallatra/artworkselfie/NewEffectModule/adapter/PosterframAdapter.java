package com.zallatra.artworkselfie.NewEffectModule.adapter;

/**
 * The mirror and shape layouts. Each layout records itself as the one shown last.
 */
public class PosterframAdapter {
    public static int prevFragmentCounter;
}
