/*
 * Stand-in for an ad network's rewarded adapter (see StandInNetwork; rewards come from
 * StandInNetwork.reward).
 */
package com.unity3d.mediation.adapters.unity;

import android.content.Context;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener;

public class RewardedAdapter implements IMediationRewardedAdapter {

    @Override
    public IMediationAd createAd(Context context, MediationAdapterConfiguration configuration) {
        return new Ad(configuration);
    }

    static final class Ad extends StandInNetwork.FullScreenAd<IMediationRewardedLoadListener, IMediationRewardedShowListener>
            implements IMediationRewardedAd {
        Ad(MediationAdapterConfiguration configuration) {
            super(configuration);
        }
    }
}
