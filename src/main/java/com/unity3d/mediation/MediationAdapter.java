package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;

import java.util.Map;

/**
 * One network's adapter as the SDK sees it: its state, init parameters and header-bidding token.
 */
public interface MediationAdapter {
    AdapterState getState();

    Map<String, String> getInitParameters();

    void fetchHeaderBiddingToken(IHeaderBiddingTokenFetchListener listener, AdUnitFormat adUnitFormat, long timeoutMillis);

    Enums.AdNetworkName getAdNetworkName();
}
