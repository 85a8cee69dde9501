// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.AdListener.
package com.google.android.gms.ads;

/**
 * Hears an AdLoader's load failure, and clicks and impressions on its ads.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
