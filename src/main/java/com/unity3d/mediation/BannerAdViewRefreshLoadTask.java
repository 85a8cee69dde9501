/*
 * Runs the next refresh after a failed refresh: BannerAdViewLoadResultTask wraps it in the
 * banner's PausableDelayedTask, and when that fires it calls refresh with the waterfall,
 * configuration, request data and tracking info from the earlier load and the same delay, so the
 * refresh interval stays constant.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

final class BannerAdViewRefreshLoadTask implements Runnable {

    private final BannerAdView bannerView;
    private final Waterfall waterfall;
    private final Sdk.ConfigurationResponse configurationResponse;
    private final AdObjectData requestInfo;
    private final AdInfo trackingInfo;
    private final long refreshDelay;

    BannerAdViewRefreshLoadTask(BannerAdView bannerView, Waterfall waterfall, Sdk.ConfigurationResponse configurationResponse, AdObjectData requestInfo, AdInfo trackingInfo, long refreshDelay) {
        this.bannerView = bannerView;
        this.waterfall = waterfall;
        this.configurationResponse = configurationResponse;
        this.requestInfo = requestInfo;
        this.trackingInfo = trackingInfo;
        this.refreshDelay = refreshDelay;
    }

    @Override
    public void run() {
        bannerView.refresh(waterfall, configurationResponse, requestInfo, trackingInfo, refreshDelay);
    }
}
