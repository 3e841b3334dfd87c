// Stand-in for the Facebook ad network: every load fails. The failure is posted on the main
// looper and reads the listener only when it is delivered, as the network's answer would come.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class AdLoader implements Ad {
    private final String placementId;
    AdListener listener;

    AdLoader(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdLoader.this, new AdError("No fill"));
                }
            }
        });
    }
}
