// Stand-in for the Facebook ad network: an empty banner whose load always fails.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final InterstitialAd loader;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        loader = new InterstitialAd(context, placementId);
    }

    @Override
    public String getPlacementId() {
        return loader.getPlacementId();
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd() {
        loader.loadAd();
    }
}
