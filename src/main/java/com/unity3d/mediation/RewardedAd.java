package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;
import com.unity3d.mediation.waterfallservice.AdapterFactory;

/**
 * A full-screen ad that rewards the user: load(AdLoadListener), then show(listener, options). The
 * library must have been started first.
 */
public class RewardedAd extends MediationAdController<IMediationRewardedLoadListener, IMediationRewardedShowListener, IMediationRewardedAd> {

    public RewardedAd(Activity activity, String adUnitId) {
        super(activity, adUnitId, TrackingAdUnitFormat.AD_UNIT_FORMAT_REWARDED);
    }

    @Override
    public AdapterFactory<IMediationRewardedAd> createWaterfall() {
        return new RewardedLoaderFactory(activity);
    }

    /**
     * showOptions may be null; with S2S redeem data in it the reward is also redeemed server to
     * server.
     */
    public void show(IRewardedAdShowListener showListener, RewardedAdShowOptions showOptions) {
        // The adapter's constructor takes the winner's fields as non-null, and they exist only once
        // a load has won (usageType is set last, just before LOADED). Before that, show refuses
        // the show without using a listener.
        RewardedAdShowListenerAdapter adapterListener = usageType.get() == null ? null
                : new RewardedAdShowListenerAdapter(this, showOptions, showListener, trackingListener, eventTracker, MediationSdkImpl.instance.getS2sService(),
                        lineItemId.get(), adNetwork.get(), adUnitId, impressionData, requestInfo.get(), impressionReportingEnabled, requestId.get(), usageType.get(), activity);
        show(showListener == null ? null : (error, message) -> showListener.onRewardedFailedShow(this, error, message), adapterListener);
    }
}
