package com.unity3d.mediation.mediationadapter.ad.banner;

import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener;

/**
 * Load result of one banner ad, then its clicks and impressions.
 */
public interface IMediationBannerListener extends IMediationAdLoadListener {
    void onClicked();

    void onImpression();
}
