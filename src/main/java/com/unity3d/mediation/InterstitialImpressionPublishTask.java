/*
 * Builds the interstitial's impression data from the handler's builder and publishes it under the
 * handler's ad unit id.
 */
package com.unity3d.mediation;

final class InterstitialImpressionPublishTask implements Runnable {

    private final InterstitialShowListener interstitialHandler;

    InterstitialImpressionPublishTask(InterstitialShowListener interstitialHandler) {
        this.interstitialHandler = interstitialHandler;
    }

    @Override
    public void run() {
        ImpressionEventPublisher.publish(interstitialHandler.adUnitId, interstitialHandler.impressionBuilder.build());
    }
}
