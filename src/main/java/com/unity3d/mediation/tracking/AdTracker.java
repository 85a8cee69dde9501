/*
 * Declares the tracking events for SDK init, the ad unit's configuration request, load and show
 * calls, waterfall ad requests, and each line item's request, fill, failure, show, impression,
 * click, reward and completion. Ad unit events pair the ad unit id with an auction id. Waterfall
 * and line item events also take an AdInfo for their ids and an attempt number. Line item events
 * additionally name the network, placement and usage type.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

/**
 * Tracking events of the SDK, ad unit, waterfall and line item lifecycles.
 */
public interface AdTracker {
    void onInitializeCalled();

    void onInitializeFailed();

    void onInitializeSucceeded();

    /**
     * The configuration request has three events: requested, succeeded and failed, each keyed by
     * ad unit and auction id.
     */
    void onConfigurationRequestSucceeded(String adUnitId, String auctionId);

    void onLoadCalled(String adUnitId, String auctionId);

    void onShowCalled(String adUnitId, String auctionId);

    void onConfigurationRequestFailed(String adUnitId, String auctionId);

    void onConfigurationRequested(String adUnitId, String auctionId);

    /**
     * adInfo supplies the ids of the configuration answer, for example TrackingAdInfo, which
     * reports the server's instance id as its load and tracking id.
     */
    void onWaterfallAdRequestFailed(AdInfo adInfo, String adUnitId, String auctionId, int attempt);

    void onWaterfallAdRequested(AdInfo adInfo, String adUnitId, String auctionId, int attempt);

    /**
     * The line item events all share this parameter list, so one implementation can build all of
     * them the same way.
     */
    void onLineItemAdReceived(String auctionId, AdNetwork adNetwork, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt);

    void onLineItemImpression(String auctionId, AdNetwork adNetwork, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt);

    void onLineItemAdRequested(String auctionId, AdNetwork adNetwork, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt);

    void onLineItemClick(String auctionId, AdNetwork adNetwork, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt);

    void onLineItemAdShown(String auctionId, AdNetwork adNetwork, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt);

    void onLineItemAdRequestFailed(String auctionId, AdNetwork adNetwork, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt);

    void onLineItemRewardCallback(String auctionId, AdNetwork adNetwork, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt);

    void onLineItemComplete(String auctionId, AdNetwork adNetwork, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt);
}
