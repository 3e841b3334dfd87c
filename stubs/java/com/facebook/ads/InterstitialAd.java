// Stand-in for the Facebook ad network: never loads, so show() has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends AdLoader {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        return false;
    }
}
