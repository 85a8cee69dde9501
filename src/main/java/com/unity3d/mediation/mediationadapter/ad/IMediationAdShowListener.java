/*
 * Hears a shown ad's events: shown, impression, click, close, or a failure with reason.
 */
package com.unity3d.mediation.mediationadapter.ad;

import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

public interface IMediationAdShowListener {
    void onShown();

    void onImpression();

    void onClicked();

    void onClosed();

    void onFailed(AdapterShowError error, String message);
}
