/*
 * Completes a successful banner load: it marks the banner LOADED if it was still LOADING, posts
 * BannerAdViewAddViewTask to put the view on screen, records the load time, schedules the next
 * refresh, stores the request id and attempt count, and finally opens the load latch. Every step
 * but the view add runs on the calling thread.
 */
package com.unity3d.mediation;

import android.os.SystemClock;
import android.view.View;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

final class BannerAdViewShowRunnable implements Runnable {

    private final BannerViewReadyListener showHandler;
    private final View view;
    private final Waterfall waterfall;
    private final Sdk.ConfigurationResponse configurationResponse;
    private final AdObjectData requestInfo;
    private final AdInfo trackingInfo;
    private final long refreshDelay;
    private final int attemptCount;
    private final String requestId;

    BannerAdViewShowRunnable(
            BannerViewReadyListener showHandler,
            View view,
            Waterfall waterfall,
            Sdk.ConfigurationResponse configurationResponse,
            AdObjectData requestInfo,
            AdInfo trackingInfo,
            long refreshDelay,
            int attemptCount,
            String requestId) {
        this.showHandler = showHandler;
        this.view = view;
        this.waterfall = waterfall;
        this.configurationResponse = configurationResponse;
        this.requestInfo = requestInfo;
        this.trackingInfo = trackingInfo;
        this.refreshDelay = refreshDelay;
        this.attemptCount = attemptCount;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // Only LOADING moves to LOADED; any other state, such as SHOWING from an earlier
        // BannerAdViewAddViewTask, is left unchanged.
        if (showHandler.bannerView.stateMachine.getState() == AdState.LOADING) {
            showHandler.bannerView.stateMachine.setState(AdState.LOADED);
        }
        showHandler.bannerView.mainThreadExecutor.post(
                new BannerAdViewAddViewTask(showHandler, view, waterfall, configurationResponse, requestInfo, trackingInfo, refreshDelay, attemptCount));
        // elapsedRealtime counts from boot and is unaffected by wall-clock changes.
        showHandler.bannerView.lastLoadTimestamp = SystemClock.elapsedRealtime();

        // For example a delay of 30000 schedules a refresh 30 seconds from now; 0 disables
        // refreshing.
        if (refreshDelay > 0) {
            Runnable refreshRunnable =
                    new BannerAdViewRefreshTask(showHandler, waterfall, configurationResponse, requestInfo, trackingInfo, refreshDelay);
            // Created on first use and then rescheduled, keeping its first runnable.
            if (showHandler.bannerView.refreshTask == null) {
                showHandler.bannerView.refreshTask = new PausableDelayedTask(
                        showHandler.bannerView.activityStateMonitor,
                        refreshRunnable
                );
            }
            showHandler.bannerView.refreshTask.scheduleTask(refreshDelay);
        }

        showHandler.bannerView.requestId.set(requestId);
        // Attempt 1 marks a first load and higher counts a refresh, matching how
        // BannerAdViewAddViewTask reads it.
        showHandler.bannerView.attemptCount.set(attemptCount);
        // The request id and attempt count are written before the latch opens, so
        // ImpressionWaitTask reads this load's values.
        showHandler.bannerView.loadLatch.countDown();
    }
}
