/*
 * Tells the listener that a refresh attempt ended with the given error and message;
 * BannerAdViewLoadResultTask posts it to the main thread only after finding the listener non-null.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

final class BannerAdViewRefreshedNotifier implements Runnable {

    private final BannerAdView bannerView;
    private final LoadError loadError;
    private final String message;

    BannerAdViewRefreshedNotifier(BannerAdView bannerView, LoadError loadError, String message) {
        this.bannerView = bannerView;
        this.loadError = loadError;
        this.message = message;
    }

    @Override
    public void run() {
        bannerView.listener.onBannerAdViewRefreshed(bannerView, loadError, message);
    }
}
