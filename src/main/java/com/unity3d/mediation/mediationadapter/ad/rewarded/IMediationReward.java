package com.unity3d.mediation.mediationadapter.ad.rewarded;

/**
 * The reward a network grants, as the network describes it.
 */
public interface IMediationReward {
    String getType();

    String getAmount();
}
