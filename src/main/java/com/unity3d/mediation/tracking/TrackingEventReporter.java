/*
 * Turns SDK lifecycle callbacks into tracking events sent to the TRACKING host. Each AdTracker
 * method only picks an action constant and calls one of four send methods. Each send method fills
 * a tracking message builder with game, device, session and event fields, builds the endpoint url,
 * and hands a lambda, a description and a result callback to the retry manager. Every result
 * callback logs the outcome, passes exceptions and non-2xx responses to failureReporter through
 * the two static helpers, and closes each response it gets. Fields are set once in the constructor
 * and never reassigned.
 */
package com.unity3d.mediation.tracking;

import com.iab.omid.library.mmadbridge.utils.MediationUtils;
import com.unity3d.mediation.ConfigSource;
import com.unity3d.mediation.HostnameRegistry;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.gameinfo.GameInfo;
import com.unity3d.mediation.instantiationservice.InstanceInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.retrymanager.RetryManager;
import com.unity3d.mediation.tracking.v2.proto.AdUnitAction;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.LineItemAction;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;
import com.unity3d.mediation.tracking.v2.proto.TrackingPlatform;
import com.unity3d.mediation.tracking.v2.proto.TrackingUsageType;
import com.unity3d.mediation.tracking.v2.proto.WaterfallAction;

import java.util.UUID;

import okhttp3.Response;

public class TrackingEventReporter implements AdTracker {

    public final EventSink httpSender;
    /**
     * Receives every failed send through reportHttpError and reportException, with an ad unit id,
     * an ad id, the url, a message and a status code.
     */
    public final AdEventTracker failureReporter;
    public final DeviceInfo deviceInfo;
    public final GameInfo gameInfo;
    public final InstanceInfo instanceInfo;
    /**
     * Runs every send: each send method passes it a request lambda, a description string, a result
     * callback and PER_ATTEMPT.
     */
    public final RetryManager retryManager;
    public final ConfigSource config;

    public TrackingEventReporter(ConfigSource config, InstanceInfo instanceInfo, EventSink httpSender, AdEventTracker failureReporter,
                                 DeviceInfo deviceInfo, GameInfo gameInfo, RetryManager retryManager) {
        this.config = config;
        this.instanceInfo = instanceInfo;
        this.httpSender = httpSender;
        this.failureReporter = failureReporter;
        this.deviceInfo = deviceInfo;
        this.gameInfo = gameInfo;
        this.retryManager = retryManager;
    }

    /**
     * Reads the TRACKING entry from the config, which must be a HostnameRegistry or the cast
     * throws ClassCastException. A missing entry becomes "", so concatenation gives the bare path,
     * for example "/api/v1/adunitevent", rather than "null/api/v1/adunitevent".
     */
    public final String getTrackingUrl() {
        String url = ((HostnameRegistry) config).hostnameByKey.get(ConfigSource.ConfigKey.TRACKING);
        return url == null ? "" : url;
    }

    /**
     * Returns the enum constant's name, or "UNKNOWN" for a null network, so line item events
     * always carry a non-null network id.
     */
    public static String networkName(AdNetwork adNetwork) {
        return adNetwork == null ? "UNKNOWN" : adNetwork.name();
    }

    /**
     * The three initialization callbacks differ only in the InitializationAction they send, and
     * none of them carries an ad unit id or an auction id.
     */
    @Override
    public void onInitializeCalled() {
        sendInitializationEvent(InitializationAction.INITIALIZATION_ACTION_INITIALIZE_CALLED);
    }

    @Override
    public void onInitializeFailed() {
        sendInitializationEvent(InitializationAction.INITIALIZATION_ACTION_INITIALIZE_FAILED);
    }

    @Override
    public void onInitializeSucceeded() {
        sendInitializationEvent(InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS);
    }

    /**
     * Ad unit callbacks pass adUnitId and auctionId through unchanged and only choose the
     * AdUnitAction.
     */
    @Override
    public void onConfigurationRequestSucceeded(final String adUnitId, final String auctionId) {
        sendAdUnitEvent(adUnitId, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS, auctionId);
    }

    @Override
    public void onLoadCalled(final String adUnitId, final String auctionId) {
        sendAdUnitEvent(adUnitId, AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED, auctionId);
    }

    @Override
    public void onShowCalled(final String adUnitId, final String auctionId) {
        sendAdUnitEvent(adUnitId, AdUnitAction.AD_UNIT_ACTION_SHOW_CALLED, auctionId);
    }

    @Override
    public void onConfigurationRequestFailed(final String adUnitId, final String auctionId) {
        sendAdUnitEvent(adUnitId, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED, auctionId);
    }

    @Override
    public void onConfigurationRequested(final String adUnitId, final String auctionId) {
        sendAdUnitEvent(adUnitId, AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED, auctionId);
    }


    /**
     * Waterfall callbacks pass attempt straight into the event's attempt field.
     */
    @Override
    public void onWaterfallAdRequestFailed(AdInfo adInfo, final String adUnitId, String auctionId, int attempt) {
        sendWaterfallEvent(WaterfallAction.WATERFALL_ACTION_AD_REQUEST_FAILED, adInfo, adUnitId, auctionId, attempt);
    }

    @Override
    public void onWaterfallAdRequested(AdInfo adInfo, final String adUnitId, String auctionId, int attempt) {
        sendWaterfallEvent(WaterfallAction.WATERFALL_ACTION_AD_REQUESTED, adInfo, adUnitId, auctionId, attempt);
    }

    /**
     * Line item callbacks first turn the network into its name with networkName, then forward
     * everything else unchanged along with their LineItemAction.
     */
    @Override
    public void onLineItemAdReceived(final String auctionId, final AdNetwork adNetwork, AdInfo adInfo, final String adUnitId, final String placementId, final Enums.UsageType usageType, final int attempt) {
        sendLineItemEvent(auctionId, networkName(adNetwork), LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED, adInfo, adUnitId, placementId, usageType, attempt);
    }

    @Override
    public void onLineItemImpression(final String auctionId, final AdNetwork adNetwork, AdInfo adInfo, final String adUnitId, final String placementId, final Enums.UsageType usageType, final int attempt) {
        sendLineItemEvent(auctionId, networkName(adNetwork), LineItemAction.LINE_ITEM_ACTION_IMPRESSION, adInfo, adUnitId, placementId, usageType, attempt);
    }

    @Override
    public void onLineItemAdRequested(final String auctionId, final AdNetwork adNetwork, AdInfo adInfo, final String adUnitId, final String placementId, final Enums.UsageType usageType, final int attempt) {
        sendLineItemEvent(auctionId, networkName(adNetwork), LineItemAction.LINE_ITEM_ACTION_AD_REQUESTED, adInfo, adUnitId, placementId, usageType, attempt);
    }

    @Override
    public void onLineItemClick(final String auctionId, final AdNetwork adNetwork, AdInfo adInfo, final String adUnitId, final String placementId, final Enums.UsageType usageType, final int attempt) {
        sendLineItemEvent(auctionId, networkName(adNetwork), LineItemAction.LINE_ITEM_ACTION_CLICK, adInfo, adUnitId, placementId, usageType, attempt);
    }

    @Override
    public void onLineItemAdShown(final String auctionId, final AdNetwork adNetwork, AdInfo adInfo, final String adUnitId, final String placementId, final Enums.UsageType usageType, final int attempt) {
        sendLineItemEvent(auctionId, networkName(adNetwork), LineItemAction.LINE_ITEM_ACTION_AD_SHOWN, adInfo, adUnitId, placementId, usageType, attempt);
    }

    @Override
    public void onLineItemAdRequestFailed(final String auctionId, final AdNetwork adNetwork, AdInfo adInfo, final String adUnitId, final String placementId, final Enums.UsageType usageType, final int attempt) {
        sendLineItemEvent(auctionId, networkName(adNetwork), LineItemAction.LINE_ITEM_ACTION_AD_REQUEST_FAILED, adInfo, adUnitId, placementId, usageType, attempt);
    }

    @Override
    public void onLineItemRewardCallback(final String auctionId, final AdNetwork adNetwork, AdInfo adInfo, final String adUnitId, final String placementId, final Enums.UsageType usageType, final int attempt) {
        sendLineItemEvent(auctionId, networkName(adNetwork), LineItemAction.LINE_ITEM_ACTION_REWARD_CALLBACK, adInfo, adUnitId, placementId, usageType, attempt);
    }

    @Override
    public void onLineItemComplete(final String auctionId, final AdNetwork adNetwork, AdInfo adInfo, final String adUnitId, final String placementId, final Enums.UsageType usageType, final int attempt) {
        sendLineItemEvent(auctionId, networkName(adNetwork), LineItemAction.LINE_ITEM_ACTION_COMPLETE, adInfo, adUnitId, placementId, usageType, attempt);
    }

    /**
     * Builds and queues one initialization event holding the app id, app version, Android
     * platform, action, a fresh event id, timestamp, instance id and SDK version, plus the
     * installation id when known. The event is keyed only by app, so its failure reports pass the
     * same constant string for both the ad unit id and the ad id.
     */
    public final void sendInitializationEvent(InitializationAction eventType) {
        String appId = gameInfo.getGameId();
        String installationId = gameInfo.getInstallationId();
        // The url is the TRACKING host followed by the endpoint path. With no host it is only the
        // path, so it is never null or empty.
        String url = getTrackingUrl() + "/api/v1/initializationevent";

        TrackingEvents.InitializationEvent.Builder tracking = TrackingEvents.InitializationEvent.newBuilder();

        tracking.setAppId(appId);
        tracking.setAppVersion(gameInfo.getAppVersion());
        tracking.setPlatform(TrackingPlatform.PLATFORM_ANDROID);
        tracking.setEventType(eventType);
        // A new random UUID is made on each call, so two sends of the same action still get
        // distinct event ids.
        tracking.setEventId(UUID.randomUUID().toString());
        tracking.setTimestamp(MediationUtils.currentTimeMillis());
        // The instance id sent is this SDK instance's session id.
        tracking.setInstanceId(instanceInfo.configStore.sessionId);
        tracking.setSdkVersion(deviceInfo.getSdkVersion());

        // The installation id is set only when it is non-null; otherwise the field is left unset
        // rather than given a null.
        if (installationId != null) {
            tracking.setInstallationId(installationId);
        }

        // The lambda gets this reporter, the builder and the url. The description is the action
        // name, " - " and the url, for example "INITIALIZATION_ACTION_INITIALIZE_CALLED -
        // /api/v1/initializationevent" when no host is configured.
        retryManager.executeWithRetry(
                new InitializationEventLambda(this, tracking, url),
                eventType.name() + " - " + url,
                new EventSink.HttpCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        Logger.fine("Failed to send App Tracking Event with appId: " + appId + ", eventType: " + eventType.name());
                        // Exceptions go to failureReporter with the exception's text as the
                        // message and 0 as the status code.
                        reportException(TrackingEventReporter.this, "00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000", url, exception);
                    }

                    @Override
                    public void onResponse(Response response) {
                        Logger.fine("App Tracking Event with appId: " + appId + ", eventType: " + eventType.name());
                        // isSuccessful is true only for codes 200 to 299, so a 503 is reported
                        // with its message and code while a 204 is only logged.
                        if (!response.isSuccessful()) {
                            reportHttpError(TrackingEventReporter.this, "00000000-0000-0000-0000-000000000000", "00000000-0000-0000-0000-000000000000", url, response);
                        }
                        // Closed on every path, success or not, so the connection and body held by
                        // the response are released. reportHttpError reads only the message and
                        // code, which don't need the body.
                        response.close();
                    }
                },
                RetryManager.CallbackFiringBehavior.PER_ATTEMPT
        );
    }

    /**
     * Follows the same steps as sendInitializationEvent and also puts the ad unit id and auction
     * id in the message. Its failures report adUnitId together with the constant ad id string.
     */
    public final void sendAdUnitEvent(String adUnitId, AdUnitAction eventType, String auctionId) {
        String appId = gameInfo.getGameId();
        String installationId = gameInfo.getInstallationId();
        String url = getTrackingUrl() + "/api/v1/adunitevent";

        TrackingEvents.AdUnitEvent.Builder tracking = TrackingEvents.AdUnitEvent.newBuilder();

        tracking.setAppId(appId);
        tracking.setAppVersion(gameInfo.getAppVersion());
        tracking.setPlatform(TrackingPlatform.PLATFORM_ANDROID);
        tracking.setAdUnitId(adUnitId);
        tracking.setEventType(eventType);
        tracking.setEventId(UUID.randomUUID().toString());
        tracking.setTimestamp(MediationUtils.currentTimeMillis());
        tracking.setInstanceId(instanceInfo.configStore.sessionId);
        tracking.setSdkVersion(deviceInfo.getSdkVersion());
        tracking.setAuctionId(auctionId);

        if (installationId != null) {
            tracking.setInstallationId(installationId);
        }

        retryManager.executeWithRetry(
                new AdUnitEventLambda(this, tracking, url),
                eventType.name() + " - " + url,
                new EventSink.HttpCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        Logger.fine("Failed to send Ad Unit Tracking Event with adUnitId: " + adUnitId + ", eventType: " + eventType.name());
                        reportException(TrackingEventReporter.this, adUnitId, "00000000-0000-0000-0000-000000000000", url, exception);
                    }

                    @Override
                    public void onResponse(Response response) {
                        Logger.fine("Ad Unit Tracking Event with adUnitId: " + adUnitId + ", eventType: " + eventType.name());
                        if (!response.isSuccessful()) {
                            reportHttpError(TrackingEventReporter.this, adUnitId, "00000000-0000-0000-0000-000000000000", url, response);
                        }
                        // Closed on both branches, as in the initialization callback.
                        response.close();
                    }
                },
                RetryManager.CallbackFiringBehavior.PER_ATTEMPT
        );
    }

    /**
     * Builds a waterfall event that adds adInfo's request id, ad id, waterfall id and A/B variant
     * id, plus the attempt number. adInfo must be non-null, because getAdId is called before
     * anything is built.
     */
    public final void sendWaterfallEvent(WaterfallAction eventType, AdInfo adInfo, String adUnitId, String auctionId, int attempt) {
        String appId = gameInfo.getGameId();
        String installationId = gameInfo.getInstallationId();
        String url = getTrackingUrl() + "/api/v1/waterfallevent";
        // Read once and captured by the callback below for its log lines; the failure reports call
        // adInfo.getAdId() again.
        String ad_id = adInfo.getAdId();

        TrackingEvents.WaterfallEvent.Builder tracking = TrackingEvents.WaterfallEvent.newBuilder();

        tracking.setPlatform(TrackingPlatform.PLATFORM_ANDROID);
        tracking.setTimestamp(MediationUtils.currentTimeMillis());
        tracking.setEventId(UUID.randomUUID().toString());
        tracking.setInstanceId(instanceInfo.configStore.sessionId);
        tracking.setAppId(appId);
        tracking.setAppVersion(gameInfo.getAppVersion());
        tracking.setAdUnitId(adUnitId);
        tracking.setEventType(eventType);
        tracking.setRequestId(adInfo.getRequestId());
        tracking.setAdId(ad_id);
        tracking.setWaterfallId(adInfo.getWaterfallId());
        tracking.setSdkVersion(deviceInfo.getSdkVersion());
        tracking.setAuctionId(auctionId);
        tracking.setAbVariantId(adInfo.getAbVariantId());
        tracking.setAttempt(attempt);

        if (installationId != null) {
            tracking.setInstallationId(installationId);
        }

        retryManager.executeWithRetry(
                new WaterfallEventLambda(this, tracking, url),
                eventType.name() + " - " + url,
                new EventSink.HttpCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        Logger.fine("Failed to send Waterfall Tracking Event: " + ad_id + " adUnitId: " + adUnitId + " eventType: " + eventType.name());
                        // Failures report both the ad unit id and the ad id, unlike initialization
                        // and ad unit events.
                        reportException(TrackingEventReporter.this, adUnitId, adInfo.getAdId(), url, exception);
                    }

                    @Override
                    public void onResponse(Response response) {
                        Logger.fine("Waterfall Tracking Event: " + ad_id + " adUnitId: " + adUnitId + " eventType: " + eventType.name());
                        if (!response.isSuccessful()) {
                            // Non-2xx responses report the ad id as adInfo returns it at the time
                            // the response arrives.
                            reportHttpError(TrackingEventReporter.this, adUnitId, adInfo.getAdId(), url, response);
                        }
                        response.close();
                    }
                },
                RetryManager.CallbackFiringBehavior.PER_ATTEMPT
        );
    }

    /**
     * Builds a line item event from the waterfall fields plus the auction id, network id,
     * placement id and a usage type mapped from the instantiation service enum. For example,
     * HEADER_BIDDER becomes USAGE_TYPE_HEADER_BIDDER.
     */
    public final void sendLineItemEvent(String auctionId, String adNetworkId, LineItemAction eventType, AdInfo adInfo, String adUnitId, String placementId, Enums.UsageType usageType, int attempt) {
        String appId = gameInfo.getGameId();
        String installationId = gameInfo.getInstallationId();
        String url = getTrackingUrl() + "/api/v1/lineitemevent";
        String ad_id = adInfo.getAdId();

        // Maps the instantiation-service usage type onto the tracking one
        TrackingUsageType trackingUsageType = TrackingUsageType.USAGE_TYPE_UNKNOWN;
        // usageType must be non-null. Any other usage type stays USAGE_TYPE_UNKNOWN.
        switch (usageType) {
            case TRADITIONAL:
                trackingUsageType = TrackingUsageType.USAGE_TYPE_TRADITIONAL;
                break;
            case HEADER_BIDDER:
                trackingUsageType = TrackingUsageType.USAGE_TYPE_HEADER_BIDDER;
                break;
        }

        TrackingEvents.LineItemEvent.Builder tracking = TrackingEvents.LineItemEvent.newBuilder();

        tracking.setPlatform(TrackingPlatform.PLATFORM_ANDROID);
        tracking.setTimestamp(MediationUtils.currentTimeMillis());
        tracking.setEventId(UUID.randomUUID().toString());
        tracking.setInstanceId(instanceInfo.configStore.sessionId);
        tracking.setAppId(appId);
        tracking.setAppVersion(gameInfo.getAppVersion());
        tracking.setAdUnitId(adUnitId);
        tracking.setAuctionId(auctionId);
        // adNetworkId is the result of networkName, so a null network arrives here as "UNKNOWN".
        tracking.setAdNetworkId(adNetworkId);
        tracking.setEventType(eventType);
        tracking.setRequestId(adInfo.getRequestId());
        tracking.setAdId(ad_id);
        tracking.setWaterfallId(adInfo.getWaterfallId());
        tracking.setSdkVersion(deviceInfo.getSdkVersion());
        tracking.setPlacementId(placementId);
        // Set from the mapped value rather than from usageType, because the two enums are
        // different types.
        tracking.setUsageType(trackingUsageType);
        tracking.setAbVariantId(adInfo.getAbVariantId());
        tracking.setAttempt(attempt);

        if (installationId != null) {
            tracking.setInstallationId(installationId);
        }

        retryManager.executeWithRetry(
                new LineItemEventLambda(this, tracking, url),
                eventType.name() + " - " + url,
                new EventSink.HttpCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        Logger.fine("Failed to send Line Item Tracking Event: " + ad_id + " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId + " eventType: " + eventType.name());
                        // Failure reporting matches waterfall events; the network id appears only
                        // in the log line.
                        reportException(TrackingEventReporter.this, adUnitId, adInfo.getAdId(), url, exception);
                    }

                    @Override
                    public void onResponse(Response response) {
                        Logger.fine("Line Item Tracking Event: " + ad_id + " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId + " eventType: " + eventType.name());
                        if (!response.isSuccessful()) {
                            reportHttpError(TrackingEventReporter.this, adUnitId, adInfo.getAdId(), url, response);
                        }
                        // Closed on both branches, so the response is released even after an error
                        // report.
                        response.close();
                    }
                },
                RetryManager.CallbackFiringBehavior.PER_ATTEMPT
        );
    }

    /**
     * Passes the response's status message and HTTP code. The reporter is taken as an explicit
     * argument, and the anonymous callbacks pass TrackingEventReporter.this.
     */
    public static void reportHttpError(TrackingEventReporter reporter, String adUnitId, String adId, String url, Response response) {
        reporter.failureReporter.reportTrackingHttpError(adUnitId, adId, url, response.message(), response.code());
    }

    /**
     * Passes e.toString(), which includes the exception class name, and 0 as the code, since an
     * exception has no HTTP status. This way both kinds of failure reach the same
     * reportTrackingHttpError.
     */
    public static void reportException(TrackingEventReporter reporter, String adUnitId, String adId, String url, Exception e) {
        reporter.failureReporter.reportTrackingHttpError(adUnitId, adId, url, e.toString(), 0);
    }
}
