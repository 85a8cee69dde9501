package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;
import com.unity3d.mediation.waterfallservice.AdapterFactory;

/**
 * A full-screen ad: load(AdLoadListener), then show(IInterstitialAdShowListener). The library must
 * have been started first.
 */
public class InterstitialAd extends MediationAdController<IMediationInterstitialLoadListener, IMediationInterstitialShowListener, IMediationInterstitialAd> {

    public InterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId, TrackingAdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL);
    }

    @Override
    public AdapterFactory<IMediationInterstitialAd> createWaterfall() {
        return new InterstitialWaterfallProvider(activity);
    }

    /**
     * Line-item events name the winning line item first and this load's request id as placement;
     * impressions carry data only where the configuration turns impression reporting on.
     */
    public void show(IInterstitialAdShowListener showListener) {
        show(showListener == null ? null : (error, message) -> showListener.onInterstitialFailedShow(this, error, message),
                new InterstitialShowListener(this, showListener, trackingListener, eventTracker, lineItemId.get(), adNetwork.get(), adUnitId,
                        impressionData, requestInfo.get(), impressionReportingEnabled, requestId.get(), usageType.get(), activity));
    }
}
