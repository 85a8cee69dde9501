package com.unity3d.mediation.errors;

import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

/**
 * Why an ad was not shown, as the app's show listener is told.
 */
public enum ShowError {
    AD_NOT_LOADED,
    // The ad's state did not allow a show, or no show listener was given.
    ACTION_BLOCKED,
    // The network failed while showing.
    AD_NETWORK_ERROR;

    public static ShowError asShowError(AdapterShowError error) {
        return error == AdapterShowError.AD_NOT_LOADED ? AD_NOT_LOADED : AD_NETWORK_ERROR;
    }
}
