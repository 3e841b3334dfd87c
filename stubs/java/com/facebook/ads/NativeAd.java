// Stand-in for the Facebook ad network: never loads.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends AdLoader {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }
}
