/*
 * Queues the banner's background load on the banner's executor; the returned Future is not kept,
 * so nothing here waits for it.
 */
package com.unity3d.mediation;

final class BannerAdViewSubmitTask implements Runnable {

    private final BannerAdView bannerView;

    BannerAdViewSubmitTask(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @SuppressWarnings("CheckResult")
    @Override
    public void run() {
        bannerView.executor.submit(() -> BannerAdView.backgroundLoad(bannerView));
    }
}
