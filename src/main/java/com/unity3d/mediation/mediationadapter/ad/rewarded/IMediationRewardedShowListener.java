/*
 * Show events of a rewarded ad, plus the reward the network grants.
 */
package com.unity3d.mediation.mediationadapter.ad.rewarded;

import com.unity3d.mediation.mediationadapter.ad.IMediationAdShowListener;

public interface IMediationRewardedShowListener extends IMediationAdShowListener {
    void onUserRewarded(IMediationReward reward);
}
