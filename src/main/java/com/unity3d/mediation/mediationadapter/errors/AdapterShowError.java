package com.unity3d.mediation.mediationadapter.errors;

/**
 * Why a network could not show its ad.
 */
public enum AdapterShowError {
    // show was called before a successful load.
    AD_NOT_LOADED,
    // The network failed while showing.
    AD_NETWORK_ERROR
}
