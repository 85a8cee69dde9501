package com.unity3d.mediation.mediationadapter.ad.interstitial;

import android.content.Context;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;

public interface IMediationInterstitialAdapter {
    /**
     * Returns an IMediationInterstitialAd for one line item, not yet loaded.
     */
    IMediationAd createAd(Context context, MediationAdapterConfiguration configuration);
}
