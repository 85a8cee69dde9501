/*
 * Each call to load records the waterfall request, then passes the waterfall service a new
 * RunContext that fixes that run's listener, ad unit data, tracking info, request id, start time
 * and attempt. The service calls back into that context per line item and with the run's outcome.
 * On a fill or a no-fill the context first writes tracking, then diagnostics, and only then hands
 * the result to the listener. The three trackers sit on the runner and are shared by every run it
 * starts.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.tracking.AdTracker;
import com.unity3d.mediation.waterfallservice.LineItem;
import com.unity3d.mediation.waterfallservice.LoadContext;
import com.unity3d.mediation.waterfallservice.Waterfall;
import com.unity3d.mediation.waterfallservice.WaterfallHandler;

/**
 * Hands a waterfall to the waterfall service, tracks each line item as requested, received or
 * failed, reports the load as loaded or failed to diagnostics and then answers the listener.
 */
public class AsyncWaterfallRunner implements WaterfallRunner {
    public final AdEventTracker eventTracker;
    public final AdTracker trackingEvents;
    public final WaterfallHandler waterfallService;

    public AsyncWaterfallRunner(AdEventTracker eventTracker, AdTracker trackingEvents, WaterfallHandler waterfallService) {
        this.eventTracker = eventTracker;
        this.trackingEvents = trackingEvents;
        this.waterfallService = waterfallService;
    }

    @Override
    public void load(Waterfall waterfall, WaterfallResultListener listener, AdObjectData<?> requestInfo, AdInfo adInfo, String requestId, long loadStartTime, int attempt) {
        // Recorded before the service gets the waterfall, so it comes ahead of every line item
        // event of this run.
        trackingEvents.onWaterfallAdRequested(adInfo, requestInfo.adUnitId, requestId, attempt);
        // A fresh context per call keeps overlapping runs apart, such as a banner's first load and
        // its refresh, so each reports its own request id and attempt.
        waterfallService.loadWaterfall(
                new RunContext(this, listener, requestInfo, adInfo, requestId, loadStartTime, attempt),
                requestInfo.getAdapterFactory(),
                waterfall,
                requestInfo.adUnitId,
                adInfo.getInstanceId(),
                requestInfo.getTrackingAdUnitFormat(),
                requestInfo.getEventExtras());
    }

    /**
     * One run's steps. Line-item events carry the line item id first and the load's request id as
     * the placement, as the show path's events do.
     */
    static final class RunContext implements LoadContext {
        /**
         * Through the runner, every run's context writes to the same trackers.
         */
        private final AsyncWaterfallRunner runner;
        private final WaterfallResultListener listener;
        private final AdObjectData<?> requestInfo;
        private final AdInfo adInfo;
        private final String requestId;
        /**
         * The load's start on the clock the callers use, such as SystemClock.elapsedRealtime() in
         * BannerAdView; diagnostics measure the load time from it.
         */
        private final long loadStartTime;
        /**
         * 1 for a first load and above 1 for a banner refresh; every tracking event of the run
         * carries it.
         */
        private final int attempt;

        RunContext(AsyncWaterfallRunner runner, WaterfallResultListener listener, AdObjectData<?> requestInfo, AdInfo adInfo, String requestId, long loadStartTime, int attempt) {
            this.runner = runner;
            this.listener = listener;
            this.requestInfo = requestInfo;
            this.adInfo = adInfo;
            this.requestId = requestId;
            this.loadStartTime = loadStartTime;
            this.attempt = attempt;
        }

        @Override
        public void onLineItemStart(String lineItemId, AdNetwork adNetwork, Enums.UsageType usageType) {
            runner.trackingEvents.onLineItemAdRequested(lineItemId, adNetwork, adInfo, requestInfo.adUnitId, requestId, usageType, attempt);
        }

        @Override
        public void onLineItemFailed(String lineItemId, AdNetwork adNetwork, Enums.UsageType usageType) {
            runner.trackingEvents.onLineItemAdRequestFailed(lineItemId, adNetwork, adInfo, requestInfo.adUnitId, requestId, usageType, attempt);
        }

        @Override
        public void onLineItemLoaded(Object ad, String lineItemId, AdNetwork adNetwork, LineItem lineItem, Enums.UsageType usageType) {
            // The line item's received event goes before the ad unit's loaded report, which names
            // this line item and its network as the winner.
            runner.trackingEvents.onLineItemAdReceived(lineItemId, adNetwork, adInfo, requestInfo.adUnitId, requestId, usageType, attempt);
            runner.eventTracker.reportAdUnitLoaded(requestInfo.getTrackingAdUnitFormat(), requestInfo.adUnitId, adInfo.getInstanceId(), adNetwork, lineItemId, usageType, loadStartTime, requestInfo.getEventExtras());
            // The listener is called last, so whatever it starts, such as showing a banner,
            // follows the recorded events.
            listener.onAdLoaded(ad, lineItem);
        }

        @Override
        public void onNoFill(LoadError loadError, String message) {
            runner.trackingEvents.onWaterfallAdRequestFailed(adInfo, requestInfo.adUnitId, requestId, attempt);
            // Unlike the loaded report, this one names no network or line item, because no line
            // item filled.
            runner.eventTracker.reportAdUnitLoadFailed(requestInfo.getTrackingAdUnitFormat(), requestInfo.adUnitId, adInfo.getInstanceId(), loadError, loadStartTime, requestInfo.getEventExtras());
            listener.onLoadFailed(loadError, message);
        }
    }
}
