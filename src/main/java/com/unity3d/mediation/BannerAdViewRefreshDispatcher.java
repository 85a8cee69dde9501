package com.unity3d.mediation;

final class BannerAdViewRefreshDispatcher implements Runnable {

    private final BannerAdView bannerView;

    BannerAdViewRefreshDispatcher(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        // Starts the load controller with the banner's context each time this runs.
        bannerView.loadController.start(bannerView.context);
    }

}
