package com.unity3d.mediation.mediationadapter;

/**
 * Versions of one network's adapter and of the network SDK it wraps.
 */
public final class AdapterSummary {
    public final String adapterVersion;
    public final String sdkVersion;

    public AdapterSummary(String adapterVersion, String sdkVersion) {
        this.adapterVersion = adapterVersion;
        this.sdkVersion = sdkVersion;
    }
}
