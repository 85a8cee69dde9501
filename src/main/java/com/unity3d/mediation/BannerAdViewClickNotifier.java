package com.unity3d.mediation;

final class BannerAdViewClickNotifier implements Runnable {

    private final BannerAdViewImpressionHandler impressionHandler;

    BannerAdViewClickNotifier(BannerAdViewImpressionHandler impressionHandler) {
        this.impressionHandler = impressionHandler;
    }

    @Override
    public void run() {
        // Dereferences the listener without a check, so it must be set before this is posted. A
        // banner destroyed since the post hears nothing more.
        if (!impressionHandler.bannerView.destroyed.get()) impressionHandler.bannerView.listener.onBannerAdViewClicked(impressionHandler.bannerView);
    }
}
