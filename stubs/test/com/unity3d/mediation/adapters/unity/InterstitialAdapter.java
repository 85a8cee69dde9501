/*
 * Stand-in for an ad network's interstitial adapter (see StandInNetwork).
 */
package com.unity3d.mediation.adapters.unity;

import android.content.Context;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialShowListener;

public class InterstitialAdapter implements IMediationInterstitialAdapter {

    @Override
    public IMediationAd createAd(Context context, MediationAdapterConfiguration configuration) {
        return new Ad(configuration);
    }

    static final class Ad extends StandInNetwork.FullScreenAd<IMediationInterstitialLoadListener, IMediationInterstitialShowListener>
            implements IMediationInterstitialAd {
        Ad(MediationAdapterConfiguration configuration) {
            super(configuration);
        }
    }
}
