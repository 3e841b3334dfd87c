// Stand-in for Google Mobile Ads: every load fails with "no fill". The failure is posted on the
// main looper and reads the listener when it is delivered (callers may set it after loadAd).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoadFailure {
    AdListener listener;

    void post() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
