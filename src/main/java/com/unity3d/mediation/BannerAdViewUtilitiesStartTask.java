/*
 * Each load that passes the state check submits this to the banner's executor, so utilities start
 * with the banner's context while the load proceeds.
 */
package com.unity3d.mediation;

final class BannerAdViewUtilitiesStartTask implements Runnable {

    private final BannerAdView bannerView;

    BannerAdViewUtilitiesStartTask(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        bannerView.utilities.start(bannerView.context);
    }

}
