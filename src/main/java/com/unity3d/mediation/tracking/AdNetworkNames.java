package com.unity3d.mediation.tracking;

import com.unity3d.mediation.mediationadapter.AdNetwork;

/**
 * The network name an impression reports as its ad source, the same one tracking events send.
 */
public final class AdNetworkNames {
    public static String nameOf(AdNetwork adNetwork) {
        return TrackingEventReporter.networkName(adNetwork);
    }
}
