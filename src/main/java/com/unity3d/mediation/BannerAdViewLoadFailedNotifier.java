/*
 * Reports a banner load failure to the listener, taking the message from the cause, so cause and
 * listener must be non-null; a cause without a message passes null.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

final class BannerAdViewLoadFailedNotifier implements Runnable {

    private final BannerAdView bannerView;
    private final LoadError loadError;
    private final Throwable cause;

    public BannerAdViewLoadFailedNotifier(BannerAdView bannerView, LoadError loadError, Throwable cause) {
        this.bannerView = bannerView;
        this.loadError = loadError;
        this.cause = cause;
    }

    @Override
    public void run() {
        bannerView.listener.onBannerAdViewFailedLoad(bannerView, loadError, cause.getMessage());
    }

}
