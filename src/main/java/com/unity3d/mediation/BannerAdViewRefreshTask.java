/*
 * Runs the next refresh after a successful load or refresh: BannerAdViewShowRunnable wraps it in
 * the banner's PausableDelayedTask, and when that fires it calls refresh with the context of the
 * load that produced the shown ad. It differs from BannerAdViewRefreshLoadTask only in reaching
 * the banner through a BannerViewReadyListener.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

final class BannerAdViewRefreshTask implements Runnable {

    private final BannerViewReadyListener showHandler;
    private final Waterfall waterfall;
    private final Sdk.ConfigurationResponse response;
    private final AdObjectData requestInfo;
    private final AdInfo trackingInfo;
    private final long refreshDelay;

    BannerAdViewRefreshTask(BannerViewReadyListener showHandler, Waterfall waterfall, Sdk.ConfigurationResponse response, AdObjectData requestInfo, AdInfo trackingInfo, long refreshDelay) {
        this.showHandler = showHandler;
        this.waterfall = waterfall;
        this.response = response;
        this.requestInfo = requestInfo;
        this.trackingInfo = trackingInfo;
        this.refreshDelay = refreshDelay;
    }

    @Override
    public void run() {
        showHandler.bannerView.refresh(waterfall, response, requestInfo, trackingInfo, refreshDelay);
    }
}
