package com.unity3d.mediation;

/**
 * The reward a rewarded ad's network granted.
 */
public interface IReward {
    String getType();

    String getAmount();
}
