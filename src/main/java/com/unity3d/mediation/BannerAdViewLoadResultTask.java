/*
 * Settles a banner load attempt that ended with a load error. For a refresh (attempt above 1) it
 * schedules the next refresh when a delay is set and reports the error as a refresh result; for
 * the first attempt it sets UNLOADED and reports a failed load. Either way it opens the load
 * latch.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

final class BannerAdViewLoadResultTask implements Runnable {

    private final BannerAdView bannerView;
    private final int attemptCount;
    private final long refreshDelay;
    private final Waterfall waterfall;
    private final Sdk.ConfigurationResponse configurationResponse;
    private final AdObjectData requestInfo;
    private final AdInfo trackingInfo;
    private final LoadError loadError;
    private final String errorMessage;

    BannerAdViewLoadResultTask(
            BannerAdView bannerView,
            int attemptCount,
            long refreshDelay,
            Waterfall waterfall,
            Sdk.ConfigurationResponse configurationResponse,
            AdObjectData requestInfo,
            AdInfo trackingInfo,
            LoadError loadError,
            String errorMessage) {
        this.bannerView = bannerView;
        this.attemptCount = attemptCount;
        this.refreshDelay = refreshDelay;
        this.waterfall = waterfall;
        this.configurationResponse = configurationResponse;
        this.requestInfo = requestInfo;
        this.trackingInfo = trackingInfo;
        this.loadError = loadError;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (attemptCount > 1) {
            // Delay in milliseconds from the ad unit's refresh rate; for example 30000 schedules
            // another try in 30 seconds, while 0 ends refreshing.
            if (refreshDelay > 0) {
                Runnable refreshLoadTask =
                        new BannerAdViewRefreshLoadTask(bannerView, waterfall, configurationResponse, requestInfo, trackingInfo, refreshDelay);
                // The delayed task is created once per banner; later calls only reschedule it, so
                // it keeps the runnable it was first built with.
                if (bannerView.refreshTask == null) {
                    bannerView.refreshTask = new PausableDelayedTask(
                            bannerView.activityStateMonitor,
                            refreshLoadTask
                    );
                }
                bannerView.refreshTask.scheduleTask(refreshDelay);
            }
            if (bannerView.listener != null) {
                bannerView.mainThreadExecutor.post(
                        new BannerAdViewRefreshedNotifier(bannerView, loadError, errorMessage)
                );
            }
        } else {
            bannerView.stateMachine.setState(AdState.UNLOADED);
            if (bannerView.listener != null) {
                bannerView.mainThreadExecutor.post(new BannerAdViewFailedNotifier(bannerView, loadError, errorMessage));
            }
        }
        // Counted down on every path so ImpressionWaitTask is released even when the load failed.
        bannerView.loadLatch.countDown();
    }
}
