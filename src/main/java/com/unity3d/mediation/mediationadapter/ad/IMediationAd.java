package com.unity3d.mediation.mediationadapter.ad;

import android.app.Activity;

/**
 * One full-screen ad of a network: loaded once, then shown once.
 */
public interface IMediationAd<L extends IMediationAdLoadListener, S extends IMediationAdShowListener> {
    void load(L listener);

    void show(Activity activity, S listener);

    /**
     * The network's own name for what filled the ad; goes into impression data.
     */
    String getAdSourceInstance();
}
