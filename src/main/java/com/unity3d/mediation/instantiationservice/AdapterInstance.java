package com.unity3d.mediation.instantiationservice;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;

/**
 * A header-bidding adapter and the token it gave, sent with an ad unit's configuration request.
 */
public class AdapterInstance {
    public final Enums.AdNetworkName adNetworkName;
    public final String token;

    public AdapterInstance(Enums.AdNetworkName adNetworkName, String token) {
        this.adNetworkName = adNetworkName;
        this.token = token;
    }
}
