/*
 * Reports a line-item click to the ad tracker with the line item, network, usage type, request id
 * and attempt count stored by the current load's BannerAdViewShowTask and
 * BannerAdViewShowRunnable.
 */
package com.unity3d.mediation;

final class BannerAdViewTrackingTask implements Runnable {

    private final BannerAdView bannerView;

    BannerAdViewTrackingTask(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        bannerView.adTracker.onLineItemClick(
                bannerView.lineItemId.get(),
                bannerView.adNetwork.get(),
                bannerView.adInfo.get(),
                bannerView.adUnitId,
                bannerView.requestId.get(),
                bannerView.usageType.get(),
                bannerView.attemptCount.get());
    }
}
