/*
 * Forwards one interstitial adapter's load result to the blocking waterfall callback. Success
 * passes along the interstitial ad this listener was built with, and failure passes the adapter's
 * error and message unchanged.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.waterfallservice.BlockingCallback;

public class InterstitialLoadListener implements IMediationInterstitialLoadListener {

    public final BlockingCallback waterfallCallback;
    public final IMediationInterstitialAd interstitialAd;

    public InterstitialLoadListener(BlockingCallback waterfallCallback, IMediationInterstitialAd interstitialAd) {
        this.waterfallCallback = waterfallCallback;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onLoaded() {
        // The ad given to the waterfall is the one fixed at construction, so each load attempt
        // needs its own listener.
        waterfallCallback.onAdLoaded(interstitialAd);
    }

    @Override
    public void onFailed(AdapterLoadError adapterLoadError, String s) {
        waterfallCallback.fail(adapterLoadError, s);
    }
}
