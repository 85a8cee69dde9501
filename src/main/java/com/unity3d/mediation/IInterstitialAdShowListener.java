package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;

/**
 * The app's listener for one interstitial show; called on the main thread.
 */
public interface IInterstitialAdShowListener {
    void onInterstitialShowed(InterstitialAd interstitialAd);

    void onInterstitialClicked(InterstitialAd interstitialAd);

    void onInterstitialClosed(InterstitialAd interstitialAd);

    void onInterstitialFailedShow(InterstitialAd interstitialAd, ShowError error, String message);
}
