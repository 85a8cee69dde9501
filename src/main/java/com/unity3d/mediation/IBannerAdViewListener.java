package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

/**
 * What an app hears from its BannerAdView; every call arrives on the main thread.
 */
public interface IBannerAdViewListener {

    void onBannerAdViewLoaded(BannerAdView bannerAdView);

    void onBannerAdViewFailedLoad(BannerAdView bannerAdView, LoadError error, String message);

    void onBannerAdViewClicked(BannerAdView bannerAdView);

    /**
     * A refresh that succeeded passes a null error and a null message.
     */
    void onBannerAdViewRefreshed(BannerAdView bannerAdView, LoadError error, String message);
}
