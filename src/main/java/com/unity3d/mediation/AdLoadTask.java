/*
 * Runs one ad load for a MediationAdController: it asks the header-bidding source for adapter
 * instances of the mapped format, builds the request data from consent and the stored scrub_pii
 * flag, fetches the ad unit configuration, turns it into a waterfall and hands that to the
 * waterfall runner with an AdLoadCallback. The controller's request id is read for both the fetch
 * and the load, so both carry the same id. Any failure sets the state machine to UNLOADED and
 * reports a load error to the listener.
 */
package com.unity3d.mediation;

import android.content.Context;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.AdapterInstance;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.ad.AdLoadListener;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.tracking.TrackingAdInfo;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;
import com.unity3d.mediation.waterfallservice.Waterfall;

import java.util.ArrayList;

final class AdLoadTask implements Runnable {

    private final MediationAdController loader;
    private final AdLoadListener listener;
    /**
     * Load start time, passed unchanged to the waterfall runner and to reportLoadError so both
     * measure from the same moment.
     */
    private final long startTime;

    public AdLoadTask(MediationAdController loader, AdLoadListener listener, long startTime) {
        this.loader = loader;
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            // Map the tracking format to the adapter ad unit format
            TrackingAdUnitFormat format = loader.adUnitFormat;
            // Any other tracking format gives UNKNOWN.
            ArrayList<AdapterInstance> instances = loader.headerBiddingTokenSource.getAdapterInstances(
                    loader.adUnitId,
                    format != TrackingAdUnitFormat.AD_UNIT_FORMAT_REWARDED
                            ? format != TrackingAdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL ? format != TrackingAdUnitFormat.AD_UNIT_FORMAT_BANNER ? AdUnitFormat.UNKNOWN : AdUnitFormat.BANNER
                            : AdUnitFormat.INTERSTITIAL : AdUnitFormat.REWARDED);

            // scrub_pii comes from the preferences that SdkInitializeTask writes after
            // initialization; before that write it reads as false.
            AdObjectData requestInfo = new AdObjectData<>(
                    loader.adUnitFormat,
                    loader.adUnitId,
                    loader.packageName,
                    DataPrivacy.getConsentStatuses(loader.activity),
                    loader.activity.getSharedPreferences("unity_mediation_data+privacy", Context.MODE_PRIVATE).getBoolean("scrub_pii", false),
                    null,
                    loader.createWaterfall());

            Sdk.ConfigurationResponse configurationResponse = loader.configFetcher
                    .fetchAdUnitConfiguration(
                            requestInfo,
                            (String) loader.requestId.get(),
                            instances);

            Waterfall waterfall =
                    new ConfigWaterfallMapper(configurationResponse)
                            .buildWaterfall();

            AdInfo trackingInfo = new TrackingAdInfo(configurationResponse);
            // Tracking info is stored on the controller before the waterfall starts, so it is
            // already in place for anything that reads it during the load.
            loader.requestInfo.set(trackingInfo);

            loader.waterfallRunner
                    .load(
                            waterfall,
                            new AdLoadCallback(loader, configurationResponse, listener),
                            requestInfo,
                            trackingInfo,
                            (String) loader.requestId.get(),
                            startTime,
                            1);
        } catch (LoadException loadException) {
            // A LoadException carries its own LoadError, which is reported as is.
            loader.stateMachine.setState(AdState.UNLOADED);
            loader.reportLoadError(startTime, loadException.loadError, loadException, listener);
        } catch (Throwable throwable) {
            // Any other throwable goes to the error reporter first and is then reported to the
            // listener as LoadError.UNKNOWN.
            loader.stateMachine.setState(AdState.UNLOADED);
            loader.reporter.report(throwable);
            loader.reportLoadError(startTime, LoadError.UNKNOWN, throwable, listener);
        }
    }

}
