/*
 * Receives the waterfall's outcome for one load request and applies it to the owning
 * MediationAdController. On success it fills the controller's impression data from the winning
 * line item and the configuration response. It then stores the ad with its line item, network and
 * usage type, moves the state machine to LOADED and notifies the load listener on the UI thread.
 * On failure it returns the state to UNLOADED and reports the error on the UI thread.
 */
package com.unity3d.mediation;

import android.os.SystemClock;

import com.unity3d.mediation.ad.AdLoadListener;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.tracking.TrackingEventReporter;
import com.unity3d.mediation.waterfallservice.LineItem;

public class AdLoadCallback implements WaterfallResultListener {
    public final AdLoadListener loadListener;
    public final MediationAdController owner;
    public final Sdk.ConfigurationResponse response;

    public AdLoadCallback(MediationAdController owner, Sdk.ConfigurationResponse response, AdLoadListener loadListener) {
        this.owner = owner;
        this.response = response;
        this.loadListener = loadListener;
    }

    @Override // com.unity3d.mediation.WaterfallResultListener
    public void onAdLoaded(Object ad, LineItem winningLineItem) {
        // The waterfall passes the ad as Object; it must be an IMediationAd or this cast throws.
        IMediationAd mediationAd = (IMediationAd) ad;
        ImpressionData.ImpressionDataBuilder impressionData = this.owner.impressionData;
        impressionData.placementId = winningLineItem.label;
        // price is given in micros
        impressionData.revenue = ((double) winningLineItem.pubRev) / 1000000.0d;
        impressionData.revenueMicros = winningLineItem.pubRev;
        impressionData.adSourceName = TrackingEventReporter.networkName(winningLineItem.adNetwork);
        impressionData.lineItemId = winningLineItem.id;
        impressionData.lineItemAdUnitId = winningLineItem.tag;
        impressionData.lineItemPriority = winningLineItem.priority.name();
        impressionData.adSourceInstance = mediationAd.getAdSourceInstance();
        impressionData.adUnitId = this.owner.adUnitId;
        impressionData.appVersion = this.owner.gameInfo.getAppVersion();
        impressionData.country = this.response.getIsoCountryCode();
        impressionData.setAdUnitFormat(this.response.getAdUnit().getAdUnitFormat());
        impressionData.adUnitName = this.response.getAdUnit().getAdUnitName();
        impressionData.instanceId = this.response.getInstanceId();
        impressionData.revenueAccuracy = winningLineItem.pubRevAccuracy.name();
        this.owner.impressionReportingEnabled = this.response.getEnableImpressionReporting();
        this.owner.ad.set(mediationAd);
        this.owner.lineItemId.set(winningLineItem.id);
        this.owner.adNetwork.set(winningLineItem.adNetwork);
        this.owner.usageType.set(winningLineItem.usageType);
        // LOADED is set only after every field above is written, so code that sees LOADED finds
        // the ad and line item data already in place.
        this.owner.stateMachine.setState(AdState.LOADED);
        this.owner.activity.runOnUiThread(this.loadListener::onLoaded);
        // Taken from elapsedRealtime, a monotonic clock; show reports this value and then clears
        // it to 0.
        this.owner.loadedAtMillis = SystemClock.elapsedRealtime();
    }

    @Override // com.unity3d.mediation.WaterfallResultListener
    public void onLoadFailed(LoadError loadError, String message) {
        // Returning to UNLOADED lets a later load call start again.
        this.owner.stateMachine.setState(AdState.UNLOADED);
        this.owner.activity.runOnUiThread(() -> this.loadListener.onFailedToLoad(loadError, message));
    }
}
