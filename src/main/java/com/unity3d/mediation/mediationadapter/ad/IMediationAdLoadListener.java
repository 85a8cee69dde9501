/*
 * Hears one ad load's outcome: loaded, or failed with a reason.
 */
package com.unity3d.mediation.mediationadapter.ad;

import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;

public interface IMediationAdLoadListener {
    void onLoaded();

    void onFailed(AdapterLoadError error, String message);
}
