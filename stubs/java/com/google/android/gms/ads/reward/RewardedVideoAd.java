// Stand-in for Google Mobile Ads: only the type is used.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
