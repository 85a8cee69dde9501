/*
 * Starts one mediation adapter from its configuration entry. A null adapter is reported as missing
 * and nothing else happens. Otherwise init-called is reported, header-bidding adapters are
 * registered, and the adapter's initialize runs with an AdapterInitializationListener that reports
 * the result. Any Throwable thrown synchronously by initialize becomes an UNKNOWN failure through
 * that same listener, so the tracker sees a failure even when the adapter never calls back.
 */
package com.unity3d.mediation;

import com.iab.omid.library.mmadbridge.utils.MediationUtils;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.tracking.AdEventTracker;

import java.util.Map;

public class AdapterInitializer {

    public final HeaderBiddingTokenSource headerBidderRegistry;
    public final AdEventTracker eventTracker;

    public AdapterInitializer(AdEventTracker eventTracker, HeaderBiddingTokenSource headerBidderRegistry) {
        this.eventTracker = eventTracker;
        this.headerBidderRegistry = headerBidderRegistry;
    }

    public void initializeAdapter(Sdk.InitializationResponse.AdapterClass adapterConfig,
                                  MediationAdapter adapter,
                                  Map<String, String> adapterInfoObject) {
        // The network is resolved from the config before the null check, so even a missing adapter
        // is reported against its network.
        AdNetwork network = MediationUtils.toAdNetwork(adapterConfig.getAdnetworkName());
        if (adapter == null) {
            eventTracker.reportMissingAdapter(IMediationInitializationAdapter.class, "00000000-0000-0000-0000-000000000000", null, network);
            return;
        }

        eventTracker.reportAdapterInitCalled("00000000-0000-0000-0000-000000000000",
                network,
                adapterInfoObject,
                adapterConfig.getUsageType());

        // Only HEADER_BIDDER adapters are registered with the token source, keyed by network name,
        // before initialize is called.
        if (adapterConfig.getUsageType() ==
                Enums.UsageType.HEADER_BIDDER) {
            headerBidderRegistry.registerAdapter(
                    adapter.getAdNetworkName().name(),
                    adapter);
        }

        AdapterInitializationListener adapterInitListener = new AdapterInitializationListener(adapterInfoObject, adapter, eventTracker);

        // The adapter must be a MediationAdapterWrapper; otherwise the cast throws
        // ClassCastException, which the catch below reports as an UNKNOWN failure.
        try {
            ((MediationAdapterWrapper)adapter).initialize(adapterInitListener, adapterInfoObject);
        } catch (Throwable error) {
            adapterInitListener.onFailed(AdapterInitializationError.UNKNOWN, error.getMessage());
        }
    }
}
