/*
 * Reports a failed interstitial show to the show listener, converting the adapter's show error
 * with ShowError.asShowError and passing the message as given, so listeners see the public error
 * type rather than the adapter's.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

final class InterstitialShowFailedTask implements Runnable {

    private final InterstitialShowListener interstitialHandler;
    private final AdapterShowError showError;
    private final String message;

    InterstitialShowFailedTask(InterstitialShowListener interstitialHandler, AdapterShowError showError, String message) {
        this.interstitialHandler = interstitialHandler;
        this.showError = showError;
        this.message = message;
    }

    @Override
    public void run() {
        interstitialHandler.showListener.onInterstitialFailedShow(interstitialHandler.interstitialAd, ShowError.asShowError(showError), message);
    }

}
