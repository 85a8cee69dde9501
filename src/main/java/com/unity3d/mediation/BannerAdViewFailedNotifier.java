/*
 * Tells the listener that a banner load failed, with the given error and message; the listener
 * must be non-null, which BannerAdViewLoadResultTask checks before posting this to the main
 * thread.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

final class BannerAdViewFailedNotifier implements Runnable {

    private final BannerAdView bannerView;
    private final LoadError loadError;
    private final String message;

    BannerAdViewFailedNotifier(BannerAdView bannerView, LoadError loadError, String message) {
        this.bannerView = bannerView;
        this.loadError = loadError;
        this.message = message;
    }

    @Override
    public void run() {
        bannerView.listener.onBannerAdViewFailedLoad(bannerView, loadError, message);
    }

}
