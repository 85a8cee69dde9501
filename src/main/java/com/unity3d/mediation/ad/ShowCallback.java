package com.unity3d.mediation.ad;

import com.unity3d.mediation.errors.ShowError;

/**
 * Hears a show call that was refused before the ad network was asked.
 */
public interface ShowCallback {
    void onFailedToShow(ShowError showError, String message);
}
