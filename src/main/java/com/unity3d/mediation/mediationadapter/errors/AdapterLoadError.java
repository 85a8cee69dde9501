package com.unity3d.mediation.mediationadapter.errors;

/**
 * Why one line item did not load.
 */
public enum AdapterLoadError {
    // The network had no ad to give.
    NO_FILL,
    // No adapter of the line item's network is present.
    ADAPTER_NOT_FOUND,
    // The adapter did not answer within the waterfall's time.
    WATERFALL_LOAD_TIMEOUT
}
