/*
 * Delivers the reward captured at creation to the listener's onUserRewarded together with the
 * handler's rewarded ad.
 */
package com.unity3d.mediation;

final class RewardedUserRewardedTask implements Runnable {

  private final RewardedAdShowListenerAdapter rewardedHandler;
  private final IReward reward;

  RewardedUserRewardedTask(RewardedAdShowListenerAdapter rewardedHandler, IReward reward) {
    this.rewardedHandler = rewardedHandler;
    this.reward = reward;
  }

  @Override
  public void run() {
    rewardedHandler.listener.onUserRewarded(rewardedHandler.rewardedAd, reward);
  }
}
