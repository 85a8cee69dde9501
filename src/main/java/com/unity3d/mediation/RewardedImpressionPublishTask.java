/*
 * Builds the rewarded ad's impression data from the handler's builder and publishes it under its
 * ad unit id.
 */
package com.unity3d.mediation;

final class RewardedImpressionPublishTask implements Runnable {

  private final RewardedAdShowListenerAdapter rewardedHandler;

  RewardedImpressionPublishTask(RewardedAdShowListenerAdapter rewardedHandler) {
    this.rewardedHandler = rewardedHandler;
  }

  @Override
  public void run() {
    ImpressionEventPublisher.publish(rewardedHandler.adUnitId, rewardedHandler.impressionDataBuilder.build());
  }
}
