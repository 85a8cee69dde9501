package com.unity3d.mediation.mediationadapter.errors;

public enum HeaderBiddingTokenError {
    // No token within the configured fetch timeout.
    AD_NETWORK_TIMED_OUT
}
