/*
 * Tells the listener that the rewarded ad was shown, passing the handler's ad.
 */
package com.unity3d.mediation;

final class RewardedShowedTask implements Runnable {

  private final RewardedAdShowListenerAdapter rewardedHandler;

  RewardedShowedTask(RewardedAdShowListenerAdapter rewardedHandler) {
    this.rewardedHandler = rewardedHandler;
  }

  @Override
  public void run() {
    rewardedHandler.listener.onRewardedShowed(rewardedHandler.rewardedAd);
  }
}
