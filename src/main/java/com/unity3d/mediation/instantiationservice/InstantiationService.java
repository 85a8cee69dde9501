/*
 * Declares two request methods that return parsed protobuf answers. In the implementation,
 * transport, HTTP-status and parse failures all come back as IOException.
 */
package com.unity3d.mediation.instantiationservice;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The configuration server: SDK initialization and each ad unit's configuration. Both block.
 */
public interface InstantiationService {
    /**
     * dataPrivacy maps each privacy law to the user's consent status. The implementation sends
     * both as their enum names.
     */
    Sdk.InitializationResponse requestInitialization(Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy) throws IOException;

    /**
     * adapterInstances carry header-bidding tokens and may be null. scrubPii is copied into the
     * request unchanged.
     */
    Sdk.ConfigurationResponse fetchConfiguration(String adUnitId, String bundleId, ArrayList<AdapterInstance> adapterInstances,
                                                 Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy, boolean scrubPii) throws IOException;
}
