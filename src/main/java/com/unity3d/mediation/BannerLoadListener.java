/*
 * Each instance is tied to one banner ad. onLoaded hands that ad to the waterfall, and failures
 * pass the adapter's error straight through. onImpression also copies the view's loaded ad data
 * into its displayed slot, then queues an ImpressionWaitTask on the view's executor.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.waterfallservice.BlockingCallback;

/**
 * Passes banner load results to the waterfall, and clicks and impressions to the owner's banner
 * callback. That callback must be a BannerAdViewImpressionHandler.
 */
public class BannerLoadListener implements IMediationBannerListener {

    public final BannerWaterfallProvider owner;
    public final BlockingCallback waterfallCallback;
    public final IMediationBannerAd bannerAd;

    public BannerLoadListener(BannerWaterfallProvider owner,
                              BlockingCallback waterfallCallback,
                              IMediationBannerAd bannerAd) {
        this.owner = owner;
        this.waterfallCallback = waterfallCallback;
        this.bannerAd = bannerAd;
    }

    @Override
    public void onLoaded() {
        // The waterfall receives the bannerAd this listener was built with, so each load attempt
        // needs its own listener.
        waterfallCallback.onAdLoaded(bannerAd);
    }

    @Override
    public void onFailed(AdapterLoadError adapterLoadError, String s) {
        waterfallCallback.fail(adapterLoadError, s);
    }

    @Override
    public void onClicked() {
        ((BannerAdViewImpressionHandler)owner.bannerCallback).onClicked();
    }

    @Override
    public void onImpression() {
        // Throws ClassCastException if the owner's callback is not a
        // BannerAdViewImpressionHandler.
        BannerAdViewImpressionHandler bannerListener = (BannerAdViewImpressionHandler) owner.bannerCallback;
        BannerAdView bannerAdView = bannerListener.bannerView;
        // The ad that was loaded is now the one on display
        bannerAdView.displayedAdData.set(bannerAdView.loadedAdData.get());
        // The follow-up work runs on the banner view's executor, after the displayed data has been
        // updated on the adapter's callback thread.
        bannerListener.bannerView.executor.submit(new ImpressionWaitTask(bannerListener));
    }
}
