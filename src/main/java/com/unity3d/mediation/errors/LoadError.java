package com.unity3d.mediation.errors;

/**
 * Why an ad unit did not load, as the app's load listener is told.
 */
public enum LoadError {
    UNKNOWN,
    // A load of this ad unit is already running.
    AD_UNIT_LOADING,
    // This ad unit is being shown.
    AD_UNIT_SHOWING,
    // Load calls came faster than the rate limit allows.
    TOO_MANY_LOAD_REQUESTS,
    // The configuration server could not be reached.
    NETWORK_ERROR,
    // No line item of the waterfall filled.
    NO_FILL
}
