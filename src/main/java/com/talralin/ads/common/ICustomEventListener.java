package com.talralin.ads.common;

/**
 * What an adapter reports to its host.
 */
public interface ICustomEventListener {
    void onAdLoaded();

    // Any failure before or during the load.
    void onAdError();

    void onAdClicked();

    void onAdImpression();

    void onAdClosed();

    void onAdFailedToShow();

    // ecpm: revenue per thousand impressions in the ad's currency.
    void onPaidEvent(double ecpm);
}
