package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.waterfallservice.BlockingCallback;

/**
 * Forwards an adapter's rewarded load result to the waterfall callback. On success it hands over
 * the ad object this listener was built with.
 */
public class WaterfallRewardedLoadListener implements IMediationRewardedLoadListener {

    public final BlockingCallback waterfallCallback;
    public final IMediationRewardedAd rewardedAd;

    public WaterfallRewardedLoadListener(BlockingCallback waterfallCallback, IMediationRewardedAd rewardedAd) {
        this.waterfallCallback = waterfallCallback;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onLoaded() {
        waterfallCallback.onAdLoaded(rewardedAd);
    }

    @Override
    public void onFailed(AdapterLoadError adapterLoadError, String message) {
        waterfallCallback.fail(adapterLoadError, message);
    }
}
