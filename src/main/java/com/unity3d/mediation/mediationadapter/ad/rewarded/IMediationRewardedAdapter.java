package com.unity3d.mediation.mediationadapter.ad.rewarded;

import android.content.Context;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;

public interface IMediationRewardedAdapter {
    /**
     * Returns an IMediationRewardedAd for one line item, not yet loaded.
     */
    IMediationAd createAd(Context context, MediationAdapterConfiguration configuration);
}
