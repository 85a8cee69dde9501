/*
 * Declares the diagnostic events of the mediation lifecycle: SDK and adapter init, HTTP errors,
 * header bidding tokens, ad unit load and show, adapter load and show failures, rewards, banners
 * and waterfall depth. Each call names the ad unit, and most also the instantiation id that ties
 * the event to one configuration answer. Some events take an elapsed time in milliseconds and
 * others a start time. Ad unit and banner events carry an EventExtras with that unit's extra tags.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.AdState;
import com.unity3d.mediation.AdapterState;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums.UsageType;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;

import java.util.Map;

/**
 * Diagnostic events: one report method per event, sent to the diagnostics host.
 */
public interface AdEventTracker {
    /**
     * A single switch for the whole tracker, set apart from the report calls.
     */
    void setDiagnosticsEnabled(boolean diagnosticsEnabled);

    /**
     * adapterInterface is the adapter type that was looked up, as AdapterFactory.getAdapterClass
     * returns it, and network is the network that had no adapter for it.
     */
    void reportMissingAdapter(Class<?> adapterInterface, String adUnitId, String instantiationId, AdNetwork network);

    void reportInitFailed(String adUnitId, String errorMessage);

    void reportMediationInitCalled(String adUnitId);

    void reportAdapterInitCalled(String adUnitId, AdNetwork network, Map<String, String> adapterParameters, UsageType usageType);

    /**
     * The success and failure events carry the same adapter parameters as the init call; the
     * failure also adds a message and the adapter's reason.
     */
    void reportAdapterInitSuccess(String adUnitId, AdNetwork network, Map<String, String> adapterParameters, long elapsedMilliseconds);

    void reportAdapterInitFailed(String adUnitId, AdNetwork network, Map<String, String> adapterParameters, long elapsedMilliseconds, String message, AdapterInitializationError initError);

    /**
     * statusCode is the HTTP status the instantiation request received from url.
     */
    void reportInstantiationHttpError(String adUnitId, String url, int statusCode);

    /**
     * The same report for a tracking post; it also names the instantiation and carries a message.
     */
    void reportTrackingHttpError(String adUnitId, String instantiationId, String url, String message, int statusCode);

    /**
     * initState is the adapter's state at the time the token was fetched.
     */
    void reportHeaderBiddingTokenSuccess(String adUnitId, AdNetwork network, long elapsedMilliseconds, AdapterState initState);

    /**
     * errorType is a HeaderBiddingTokenError, for example AD_NETWORK_TIMED_OUT when no token
     * arrived within the fetch timeout.
     */
    void reportHeaderBiddingTokenError(String adUnitId, AdNetwork adapterNetwork, AdapterState initState, HeaderBiddingTokenError errorType, String errorMessage, long elapsedMilliseconds);

    void reportAdUnitCreated(TrackingAdUnitFormat adUnitType, String adUnitId, EventExtras extras);

    /**
     * Two counters of the ad unit's loads are sent with the load call.
     */
    void reportAdUnitLoad(TrackingAdUnitFormat adUnitType, String adUnitId, int totalLoadCount, int unloadedLoadCount, EventExtras extras);

    /**
     * An ad unit level failure with a LoadError; compare reportAdapterLoadFailed, which reports
     * one line item with an AdapterLoadError.
     */
    void reportAdUnitLoadFailed(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, LoadError errorType, long startTimeMillis, EventExtras extras);

    /**
     * Names the network, line item and usage type that filled the ad unit.
     */
    void reportAdUnitLoaded(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, AdNetwork network, String lineItemId, UsageType usageType, long startTimeMillis, EventExtras extras);

    /**
     * errorType is per line item, for example NO_FILL, ADAPTER_NOT_FOUND or
     * WATERFALL_LOAD_TIMEOUT.
     */
    void reportAdapterLoadFailed(String adUnitId, TrackingAdUnitFormat adUnitType, String lineItemId, String instantiationId, AdNetwork network, AdapterLoadError errorType, String errorMessage, long startTimeMillis, EventExtras extras);

    /**
     * attachedState is the ad state at the time the banner adapter was destroyed.
     */
    void reportBannerAdapterDestroyed(String adUnitId, String instantiationId, String lineItemId, UsageType usageType, AdNetwork network, AdState attachedState, EventExtras extras);

    void reportAdUnitShow(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, AdNetwork network, UsageType usageType, long startTimeMillis);

    /**
     * ShowError is the ad unit's reason; reportAdapterShowFailed carries the network's
     * AdapterShowError instead.
     */
    void reportAdUnitShowFailed(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, String lineItemId, AdNetwork network, UsageType usageType, ShowError errorType, String errorMessage);

    void reportAdapterShowFailed(TrackingAdUnitFormat adUnitType, String adUnitId, String instantiationId, String lineItemId, AdNetwork network, UsageType usageType, AdapterShowError errorType, String errorMessage);

    /**
     * rewardType and rewardAmount are strings, in the form IMediationReward returns them.
     */
    void reportUserRewarded(String adUnitId, String instantiationId, AdNetwork network, String rewardType, String rewardAmount);

    void reportBannerAttached(String adUnitId, AdNetwork network, UsageType usageType, AdState initialState, EventExtras extras);

    void reportBannerRemoved(String adUnitId, String instantiationId, AdNetwork network, UsageType usageType, AdState initialState, EventExtras extras);

    void reportBannerClicked(String adUnitId, String instantiationId, AdNetwork network, UsageType usageType, String lineItemId, EventExtras extras);

    void reportBannerRefreshCalled(String adUnitId, String instantiationId, AdState initialState, EventExtras extras);

    void reportParseFailure(String message);

    /**
     * Both waterfall events carry the waterfall id and its length; this one also adds loadedDepth.
     */
    void reportWaterfallLoadedDepth(String adUnitId, String instantiationId, String waterfallId, int waterfallLength, int loadedDepth);

    void reportWaterfallTotalDepth(String adUnitId, String instantiationId, String waterfallId, int waterfallLength);

    /**
     * Extra string and int tags an ad unit adds to its diagnostic events.
     */
    class EventExtras {
        /**
         * String tags.
         */
        public final Map<String, String> properties;
        /**
         * Integer tags.
         */
        public final Map<String, Integer> measurements;

        /**
         * Both maps are kept as passed, with no copy, so a change the caller makes later shows up
         * in any event that reads them afterwards.
         */
        public EventExtras(Map<String, String> properties, Map<String, Integer> measurements) {
            this.properties = properties;
            this.measurements = measurements;
        }
    }
}
