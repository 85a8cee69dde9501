/*
 * Queues the banner's background unload on the banner's executor without keeping the returned
 * Future.
 */
package com.unity3d.mediation;

final class BannerAdViewUnloadTask implements Runnable {

    private final BannerAdView bannerView;

    BannerAdViewUnloadTask(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @SuppressWarnings("CheckResult")
    @Override
    public void run() {
        bannerView.executor.submit(() -> BannerAdView.backgroundUnload(bannerView));
    }
}
