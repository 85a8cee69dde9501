package com.iab.omid.library.mmadbridge.utils;

import android.os.SystemClock;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdapterSummary;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;

/**
 * Static time and network helpers of the library.
 */
public final class MediationUtils {
    // Wall-clock now in milliseconds, the timestamp events carry.
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // Milliseconds since start, a SystemClock.elapsedRealtime() value as the callers take it.
    public static long elapsedSince(long start) {
        return SystemClock.elapsedRealtime() - start;
    }

    // The network's adapter version, or null when its adapter is not present.
    public static String adapterVersion(Enums.AdNetworkName name) {
        AdapterSummary summary = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(toAdNetwork(name));
        return summary == null ? null : summary.adapterVersion;
    }

    // The network's SDK version, or null when its adapter is not present.
    public static String sdkVersion(Enums.AdNetworkName name) {
        AdapterSummary summary = MediationAdaptersManager.INSTANCE.getInfoForAdNetwork(toAdNetwork(name));
        return summary == null ? null : summary.sdkVersion;
    }

    // The network of the same name; UNKNOWN for any the library does not know.
    public static AdNetwork toAdNetwork(Enums.AdNetworkName name) {
        try {
            return AdNetwork.valueOf(name.name());
        } catch (IllegalArgumentException e) {
            return AdNetwork.UNKNOWN;
        }
    }
}
