package com.unity3d.mediation.mediationadapter;

/**
 * The ad format an adapter is asked about, e.g. for a header-bidding token.
 */
public enum AdUnitFormat {
    REWARDED,
    INTERSTITIAL,
    BANNER,
    UNKNOWN
}
