/*
 * An implementation returns the configuration directly from the call, or throws FetchException
 * when it cannot.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.AdapterInstance;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;

import java.util.ArrayList;

/**
 * Fetches one ad unit's configuration for a load.
 */
public interface ConfigFetcher {
    Sdk.ConfigurationResponse fetchAdUnitConfiguration(AdObjectData objectData, String requestId, ArrayList<AdapterInstance> providerInstances) throws FetchException;
}
