package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.AdapterInstance;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;

import java.util.ArrayList;

/**
 * Holds the header-bidding adapters and collects their tokens for an ad unit's configuration
 * request.
 */
public interface HeaderBiddingTokenSource {
    void setTokenFetchTimeout(long timeoutMillis);

    void registerAdapter(String adNetworkName, MediationAdapter adapter);

    /**
     * Blocks until every registered adapter gave a token or failed, at most the fetch timeout.
     */
    ArrayList<AdapterInstance> getAdapterInstances(String adUnitId, AdUnitFormat adUnitFormat) throws InterruptedException;
}
