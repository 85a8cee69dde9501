package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;

/**
 * The app's listener for one rewarded show; called on the main thread.
 */
public interface IRewardedAdShowListener {
    void onRewardedShowed(RewardedAd rewardedAd);

    void onRewardedClicked(RewardedAd rewardedAd);

    void onRewardedClosed(RewardedAd rewardedAd);

    void onRewardedFailedShow(RewardedAd rewardedAd, ShowError error, String message);

    void onUserRewarded(RewardedAd rewardedAd, IReward reward);
}
