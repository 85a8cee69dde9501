/*
 * Handles the show-time callbacks for one displayed interstitial. Each callback queues a task on
 * the activity's UI thread for the publisher-facing listener. It also records the event using this
 * ad's line item, network, ad unit, request and usage type. Close and show failure first set the
 * ad's state machine to UNLOADED. Show failure is reported to the event tracker rather than the
 * interaction tracker. Impressions either stamp fresh impression data or publish none, depending
 * on how the listener was built.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.ImpressionData.ImpressionDataBuilder;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.tracking.AdTracker;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;

import java.util.Date;
import java.util.UUID;

public class InterstitialShowListener implements IMediationInterstitialShowListener {

    public final InterstitialAd interstitialAd;
    public final IInterstitialAdShowListener showListener;
    public final AdTracker interactionTracker;
    public final AdEventTracker failureTracker;
    public final String lineItemId;
    public final AdNetwork adNetwork;
    public final String adUnitId;
    public final ImpressionDataBuilder impressionBuilder;
    /**
     * When true, each impression writes a new random id and a millisecond timestamp into the
     * shared impressionBuilder before publishing; when false, the null-impression task runs
     * instead.
     */
    public final boolean isTimestampedImpression;
    /**
     * Supplies the tracking id used when a show failure is reported.
     */
    public final AdInfo trackingContext;
    public final String requestId;
    public final Enums.UsageType usageType;
    public final Activity activity;

    /**
     * Parameter order differs from the field order: trackingContext comes before
     * isTimestampedImpression.
     */
    public InterstitialShowListener(InterstitialAd interstitialAd,
                             IInterstitialAdShowListener showListener,
                             AdTracker interactionTracker,
                             AdEventTracker failureTracker,
                             String lineItemId,
                             AdNetwork adNetwork,
                             String adUnitId,
                             ImpressionDataBuilder impressionBuilder,
                             AdInfo trackingContext,
                             boolean isTimestampedImpression,
                             String requestId,
                             Enums.UsageType usageType,
                             Activity activity) {
        this.interstitialAd = interstitialAd;
        this.showListener = showListener;
        this.interactionTracker = interactionTracker;
        this.failureTracker = failureTracker;
        this.lineItemId = lineItemId;
        this.adNetwork = adNetwork;
        this.adUnitId = adUnitId;
        this.impressionBuilder = impressionBuilder;
        this.isTimestampedImpression = isTimestampedImpression;
        this.trackingContext = trackingContext;
        this.requestId = requestId;
        this.usageType = usageType;
        this.activity = activity;
    }

    @Override
    public void onShown() {
        // runOnUiThread runs the task at once if this callback is already on the UI thread;
        // otherwise the task is queued and tracking below proceeds without waiting for it.
        activity.runOnUiThread(new InterstitialShowedTask(this));
        interactionTracker.onLineItemAdShown(lineItemId,
                adNetwork,
                trackingContext,
                adUnitId,
                requestId,
                usageType,
                1);
    }

    @Override
    public void onClicked() {
        activity.runOnUiThread(new InterstitialClickedTask(this));
        interactionTracker.onLineItemClick(lineItemId,
                adNetwork,
                trackingContext,
                adUnitId,
                requestId,
                usageType,
                1);
    }

    @Override
    public void onClosed() {
        // The state changes before the closed task is queued, so code run by that task already
        // sees the ad as unloaded.
        interstitialAd.stateMachine.setState(AdState.UNLOADED);
        activity.runOnUiThread(new InterstitialClosedTask(this));
        interactionTracker.onLineItemComplete(lineItemId,
                adNetwork,
                trackingContext,
                adUnitId,
                requestId,
                usageType,
                1);
    }

    @Override
    public void onFailed(AdapterShowError adError, String errorMessage) {
        // A failed show leaves the ad in the same UNLOADED state as a closed one, set before the
        // failure task is queued.
        interstitialAd.stateMachine.setState(AdState.UNLOADED);
        activity.runOnUiThread(new InterstitialShowFailedTask(this,
                adError,
                errorMessage));
        // Failures go to the event tracker with the interstitial format and the tracking id, not
        // to the interaction tracker that the other callbacks use.
        failureTracker.reportAdapterShowFailed(TrackingAdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL,
                adUnitId,
                trackingContext.getTrackingId(),
                lineItemId,
                adNetwork,
                usageType,
                adError,
                errorMessage);

    }

    @Override
    public void onImpression() {
        if (isTimestampedImpression) {
            // Written before the task is queued, so the publish step sees the new values; a later
            // impression overwrites them on the same builder.
            impressionBuilder.impressionId = UUID.randomUUID().toString();
            // Epoch milliseconds, stored as a decimal string.
            impressionBuilder.timestamp = String.valueOf(new Date().getTime());
            activity.runOnUiThread(new InterstitialImpressionPublishTask(this));
        } else {
            activity.runOnUiThread(new InterstitialNullImpressionTask(this));
        }

        // The tracker records the impression whether or not impression data was published.
        interactionTracker.onLineItemImpression(lineItemId,
                adNetwork,
                trackingContext,
                adUnitId,
                requestId,
                usageType,
                1);
    }
}
