package com.unity3d.mediation.mediationadapter.ad.banner;

import android.view.View;

public interface IMediationBannerAd {
    void load(IMediationBannerListener listener);

    /**
     * The network's own name for what filled the ad; goes into impression data.
     */
    String getAdSourceInstance();

    /**
     * Hands the loaded ad's view to the listener once it can be added to a layout.
     */
    void getAdSourceView(OnBannerViewReadyListener listener);

    interface OnBannerViewReadyListener {
        void onBannerViewReady(View view);
    }
}
