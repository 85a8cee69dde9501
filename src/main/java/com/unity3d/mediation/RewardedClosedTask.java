/*
 * Forwards the close of the rewarded ad to the listener, with the ad held by the same handler.
 */
package com.unity3d.mediation;

final class RewardedClosedTask implements Runnable {

  private final RewardedAdShowListenerAdapter rewardedHandler;

  RewardedClosedTask(RewardedAdShowListenerAdapter rewardedHandler) {
    this.rewardedHandler = rewardedHandler;
  }

  @Override
  public void run() {
    rewardedHandler.listener.onRewardedClosed(rewardedHandler.rewardedAd);
  }
}
