package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.waterfallservice.BlockingCallback;

/**
 * Passes banner load results to the waterfall, and clicks and impressions to the owner's banner
 * callback. That callback must be a BannerAdView.AdListener.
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
        waterfallCallback.onAdLoaded(bannerAd);
    }

    @Override
    public void onFailed(AdapterLoadError adapterLoadError, String s) {
        waterfallCallback.onAdFailedToLoad(adapterLoadError, s);
    }

    @Override
    public void onClicked() {
        ((BannerAdView.AdListener)owner.bannerCallback).onClicked();
    }

    @Override
    public void onImpression() {
        BannerAdView.AdListener bannerListener = (BannerAdView.AdListener) owner.bannerCallback;
        BannerAdView bannerAdView = bannerListener.bannerAdView;
        // The ad that was loaded is now the one on display
        bannerAdView.displayedAdData.set(bannerAdView.loadedAdData.get());
        // The impression task is submitted only after the displayed data is switched, so it sees
        // the newly shown ad.
        bannerListener.bannerAdView.executor.submit(new BannerImpressionTask(bannerListener));
    }
}
