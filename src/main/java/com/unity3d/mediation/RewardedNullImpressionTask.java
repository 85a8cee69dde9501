/*
 * Publishes a null impression under the rewarded ad's ad unit id.
 */
package com.unity3d.mediation;

final class RewardedNullImpressionTask implements Runnable {

  private final RewardedAdShowListenerAdapter rewardedHandler;

  RewardedNullImpressionTask(RewardedAdShowListenerAdapter rewardedHandler) {
    this.rewardedHandler = rewardedHandler;
  }

  @Override
  public void run() {
    ImpressionEventPublisher.publish(rewardedHandler.adUnitId, null);
  }
}
