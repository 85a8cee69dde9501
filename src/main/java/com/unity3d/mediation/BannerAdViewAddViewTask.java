/*
 * Shows a newly loaded adapter view inside the banner on the main thread, where
 * BannerAdViewShowRunnable posts it. It attaches a ViewVisibilityTracker, adds the view, then
 * tells the listener of either a first load or a refresh depending on the attempt count, and sets
 * SHOWING only when the banner is on a window. If adding fails, the same waterfall, response,
 * refresh delay and attempt count go to handleAdFailure.
 */
package com.unity3d.mediation;

import android.view.View;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.utilities.ViewVisibilityTracker;
import com.unity3d.mediation.waterfallservice.Waterfall;

final class BannerAdViewAddViewTask implements Runnable {

    private final BannerViewReadyListener showHandler;
    private final View view;
    private final Waterfall waterfall;
    private final Sdk.ConfigurationResponse response;
    private final AdObjectData requestInfo;
    private final AdInfo trackingInfo;
    private final long refreshDelay;
    private final int attemptCount;

    BannerAdViewAddViewTask(BannerViewReadyListener showHandler, View view, Waterfall waterfall, Sdk.ConfigurationResponse response, AdObjectData requestInfo, AdInfo trackingInfo, long refreshDelay, int attemptCount) {
        this.showHandler = showHandler;
        this.view = view;
        this.waterfall = waterfall;
        this.response = response;
        this.requestInfo = requestInfo;
        this.trackingInfo = trackingInfo;
        this.refreshDelay = refreshDelay;
        this.attemptCount = attemptCount;
    }

    @Override
    public void run() {
        // A banner destroyed while its refresh was under way takes no new ad and calls no listener.
        if (showHandler.bannerView.destroyed.get()) return;
        // Track the visibility of the ad view while it is attached
        ViewVisibilityTracker visibilityTracker = new ViewVisibilityTracker(view);
        // Registered before addView so the attach caused by adding the view is seen.
        view.addOnAttachStateChangeListener(new ViewAttachListener(visibilityTracker));
        // Kept on the banner so BannerAdViewDestroyTask can detach it.
        showHandler.bannerView.viewVisibilityTracker.set(visibilityTracker);

        // Show
        try {
            showHandler.bannerView.addView(view);
        } catch (Exception e) {
            // The failure is logged and handed to handleAdFailure with UNKNOWN; the listener hears
            // no load or refresh and the state stays as it was.
            Logger.severe("BannerAdView show failure.", e);
            showHandler.bannerView.handleAdFailure(
                    waterfall,
                    response,
                    requestInfo,
                    trackingInfo,
                    refreshDelay,
                    attemptCount,
                    LoadError.UNKNOWN,
                    e.getMessage());
            return;
        }

        IBannerAdViewListener listener = showHandler.bannerView.listener;
        if (listener != null) {
            // Attempt 1 is the first load and calls onBannerAdViewLoaded; attempt 2 or more is a
            // refresh and calls onBannerAdViewRefreshed with null error and message.
            if (attemptCount > 1) {
                listener.onBannerAdViewRefreshed(
                        showHandler.bannerView,
                        null,
                        null
                );
            } else {
                listener.onBannerAdViewLoaded(showHandler.bannerView);
            }
        }

        // A banner not yet on a window keeps its state, such as the LOADED set by
        // BannerAdViewShowRunnable.
        if (showHandler.bannerView.isAttachedToWindow()) {
            showHandler.bannerView.stateMachine.setState(AdState.SHOWING);
        }
    }
}
