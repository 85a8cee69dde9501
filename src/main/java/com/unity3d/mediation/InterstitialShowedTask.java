/*
 * Tells the show listener that the interstitial was shown, passing the ad held by the same
 * InterstitialShowListener.
 */
package com.unity3d.mediation;

final class InterstitialShowedTask implements Runnable {

    private final InterstitialShowListener interstitialHandler;

    InterstitialShowedTask(InterstitialShowListener interstitialHandler) {
        this.interstitialHandler = interstitialHandler;
    }

    @Override
    public void run() {
        interstitialHandler.showListener.onInterstitialShowed(interstitialHandler.interstitialAd);
    }
}
