/*
 * Performs a banner's initial load on a background thread: builds banner request data with
 * consent, the stored scrub_pii flag, diagnostics extras and a BannerWaterfallProvider, fetches
 * the configuration, maps it to a waterfall, stores tracking info and the impression-reporting
 * flag, then calls loadWaterfall with the configured refresh rate. Failures set UNLOADED and go to
 * handleLoadFailure.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.content.Context;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.tracking.TrackingAdInfo;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;
import com.unity3d.mediation.waterfallservice.Waterfall;

final class BannerAdViewLoadTask implements Runnable {

    private final BannerAdView bannerView;
    private final String requestId;
    private final long loadStartTime;

    BannerAdViewLoadTask(BannerAdView bannerView, String requestId, long loadStartTime) {
        this.bannerView = bannerView;
        this.requestId = requestId;
        this.loadStartTime = loadStartTime;
    }

    @Override
    public void run() {
        try {
            final AdObjectData requestInfo = new AdObjectData<>(
                    TrackingAdUnitFormat.AD_UNIT_FORMAT_BANNER,
                    bannerView.getAdUnitId(),
                    bannerView.packageName,
                    DataPrivacy.getConsentStatuses(bannerView.context),
                    bannerView.context.getSharedPreferences("unity_mediation_data+privacy", Context.MODE_PRIVATE).getBoolean("scrub_pii", false),
                    bannerView.getDiagnosticsEventExtras(),
                    new BannerWaterfallProvider((Activity) bannerView.context, bannerView.adSize, new BannerAdViewImpressionHandler(bannerView)));

            // Banner requests pass no header-bidding instances, unlike AdLoadTask.
            Sdk.ConfigurationResponse configurationResponse = bannerView.configFetcher.fetchAdUnitConfiguration(requestInfo, requestId, null);

            final Waterfall waterfall =
                    new ConfigWaterfallMapper(configurationResponse)
                            .buildWaterfall();

            AdInfo trackingInfo = new TrackingAdInfo(configurationResponse);
            bannerView.adInfo.set(trackingInfo);
            // ImpressionWaitTask reads this to publish either impression data or null.
            bannerView.impressionReportingEnabled = configurationResponse.getEnableImpressionReporting();

            bannerView.loadWaterfall(
                    waterfall,
                    configurationResponse,
                    requestInfo,
                    trackingInfo,
                    loadStartTime,
                    configurationResponse.getAdUnit().getAdUnitFormatInformation().getBannerInformation().getRefreshRateInMilliseconds(),
                    requestId);
        } catch (LoadException loadException) {
            bannerView.stateMachine.setState(AdState.UNLOADED);
            bannerView.handleLoadFailure(loadStartTime, loadException.loadError, loadException);
        } catch (Throwable throwable) {
            bannerView.stateMachine.setState(AdState.UNLOADED);
            bannerView.handleLoadFailure(loadStartTime, LoadError.UNKNOWN, throwable);

            // Unexpected throwables reach the error reporter after the failure has been handled.
            bannerView.errorReporter.report(throwable);
        }
    }

}
