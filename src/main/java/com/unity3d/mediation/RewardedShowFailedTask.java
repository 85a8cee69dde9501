/*
 * Reports a failed rewarded show to the listener, converting the adapter's show error with
 * ShowError.asShowError and passing the message unchanged.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

final class RewardedShowFailedTask implements Runnable {

  private final RewardedAdShowListenerAdapter rewardedHandler;
  private final AdapterShowError showError;
  private final String message;

  RewardedShowFailedTask(
      RewardedAdShowListenerAdapter rewardedHandler, AdapterShowError showError, String message) {
    this.rewardedHandler = rewardedHandler;
    this.showError = showError;
    this.message = message;
  }

  @Override
  public void run() {
    rewardedHandler.listener.onRewardedFailedShow(
        rewardedHandler.rewardedAd, ShowError.asShowError(showError), message);
  }
}
