/*
 * Publishes a null impression under the interstitial's ad unit id, the counterpart to
 * InterstitialImpressionPublishTask.
 */
package com.unity3d.mediation;

final class InterstitialNullImpressionTask implements Runnable {

    private final InterstitialShowListener interstitialHandler;

    InterstitialNullImpressionTask(InterstitialShowListener interstitialHandler) {
        this.interstitialHandler = interstitialHandler;
    }

    @Override
    public void run() {
        ImpressionEventPublisher.publish(interstitialHandler.adUnitId, null);
    }
}
