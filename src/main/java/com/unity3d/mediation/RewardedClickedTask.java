/*
 * Forwards a click on the rewarded ad to the listener, with the ad held by the same
 * RewardedAdShowListenerAdapter.
 */
package com.unity3d.mediation;

final class RewardedClickedTask implements Runnable {

  private final RewardedAdShowListenerAdapter rewardedHandler;

  RewardedClickedTask(RewardedAdShowListenerAdapter rewardedHandler) {
    this.rewardedHandler = rewardedHandler;
  }

  @Override
  public void run() {
    rewardedHandler.listener.onRewardedClicked(rewardedHandler.rewardedAd);
  }
}
