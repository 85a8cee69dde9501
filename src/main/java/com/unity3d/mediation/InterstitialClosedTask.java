/*
 * Forwards the close of the interstitial to the show listener together with the ad held by the
 * same InterstitialShowListener.
 */
package com.unity3d.mediation;

final class InterstitialClosedTask implements Runnable {

    private final InterstitialShowListener interstitialHandler;

    InterstitialClosedTask(InterstitialShowListener interstitialHandler) {
        this.interstitialHandler = interstitialHandler;
    }

    @Override
    public void run() {
        interstitialHandler.showListener.onInterstitialClosed(interstitialHandler.interstitialAd);
    }
}
