package com.unity3d.mediation.mediationadapter;

/**
 * The ad networks a line item can name; UNKNOWN stands for any other.
 */
public enum AdNetwork {
    ADCOLONY,
    ADMOB,
    APPLOVIN,
    FACEBOOK,
    IRONSOURCE,
    MOPUB,
    UNITY,
    VUNGLE,
    MINTEGRAL,
    SNAPCHAT,
    UNKNOWN
}
