/*
 * Forwards a click on the interstitial to the show listener, passing the ad held by the same
 * InterstitialShowListener.
 */
package com.unity3d.mediation;

final class InterstitialClickedTask implements Runnable {

    private final InterstitialShowListener interstitialHandler;

    InterstitialClickedTask(InterstitialShowListener interstitialHandler) {
        this.interstitialHandler = interstitialHandler;
    }

    @Override
    public void run() {
        interstitialHandler.showListener.onInterstitialClicked(interstitialHandler.interstitialAd);
    }
}
