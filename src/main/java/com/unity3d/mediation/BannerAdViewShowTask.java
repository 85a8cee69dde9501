/*
 * Prepares a loaded adapter banner for display on a background thread. Unless the banner is
 * destroyed, it has the main thread set the banner's current ad and waits for that, then fills the
 * banner's shared impression-data builder from the line item and configuration, stores the line
 * item, network and usage type, and asks the adapter for its view with a BannerViewReadyListener
 * that carries the load context onward.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.tracking.AdNetworkNames;
import com.unity3d.mediation.waterfallservice.LineItem;
import com.unity3d.mediation.waterfallservice.Waterfall;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class BannerAdViewShowTask implements Runnable {

    private final BannerAdViewShowHandler showHandler;
    private final IMediationBannerAd bannerAd;
    private final LineItem lineItem;
    private final Sdk.ConfigurationResponse response;
    private final Waterfall waterfall;
    private final AdObjectData requestInfo;
    private final AdInfo trackingInfo;
    private final String requestId;
    private final long refreshDelay;
    private final int attemptCount;

    BannerAdViewShowTask(BannerAdViewShowHandler showHandler, IMediationBannerAd bannerAd, LineItem lineItem, Sdk.ConfigurationResponse response, Waterfall waterfall, AdObjectData requestInfo, AdInfo trackingInfo, String requestId, long refreshDelay, int attemptCount) {
        this.showHandler = showHandler;
        this.bannerAd = bannerAd;
        this.lineItem = lineItem;
        this.response = response;
        this.waterfall = waterfall;
        this.requestInfo = requestInfo;
        this.trackingInfo = trackingInfo;
        this.requestId = requestId;
        this.refreshDelay = refreshDelay;
        this.attemptCount = attemptCount;
    }

    @Override
    public void run() {
        if (showHandler.bannerView.destroyed.get()) {
            return;
        }

        // One count, released by BannerAdViewAttachLatchTask after setCurrentAd runs.
        CountDownLatch latch = new CountDownLatch(1);
        showHandler.bannerView.mainThreadExecutor.post(new BannerAdViewAttachLatchTask(showHandler, bannerAd, latch));

        try {
            // await returns false after 10 seconds; the result is not checked, so the task
            // continues even if the main thread has not yet set the ad.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            // Restores the interrupt flag; the show still goes on.
            Thread.currentThread().interrupt();
        }

        // Populate impression event
        ImpressionData.ImpressionDataBuilder builder = showHandler.bannerView.impressionDataBuilder;
        builder.placementId = lineItem.label;
        // pubRev is in micros: 2500000 gives revenue 2.5.
        builder.revenue = lineItem.pubRev / 1000000d;
        builder.revenueMicros = lineItem.pubRev;
        builder.adSourceName = AdNetworkNames.nameOf(lineItem.adNetwork);
        builder.lineItemId = lineItem.id;
        builder.lineItemAdUnitId = lineItem.tag;
        // Priority and revenue accuracy are stored as enum names.
        builder.lineItemPriority = lineItem.priority.name();

        builder.adSourceInstance = bannerAd.getAdSourceInstance();
        builder.adUnitId = showHandler.bannerView.getAdUnitId();
        builder.appVersion = showHandler.bannerView.gameInfo.getAppVersion();
        builder.country = response.getIsoCountryCode();
        builder.setAdUnitFormat(response.getAdUnit().getAdUnitFormat());
        builder.adUnitName = response.getAdUnit().getAdUnitName();
        builder.instanceId = response.getInstanceId();
        builder.revenueAccuracy = lineItem.pubRevAccuracy.name();

        // Save the current lineItemId/adNetwork/usageType from the load response.
        showHandler.bannerView.lineItemId.set(lineItem.id);
        showHandler.bannerView.adNetwork.set(lineItem.adNetwork);
        showHandler.bannerView.usageType.set(lineItem.usageType);

        // The listener holds the banner plus the waterfall, response, request data, refresh delay,
        // attempt count and request id that BannerAdViewShowRunnable and BannerAdViewAddViewTask
        // later read from it.
        bannerAd.getAdSourceView(new BannerViewReadyListener(showHandler.bannerView, waterfall, response, requestInfo, trackingInfo, refreshDelay, attemptCount, requestId));
    }
}
