/*
 * Fetches an ad unit's configuration from the instantiation service and checks that it matches the
 * requested format. fetchAdUnitConfiguration calls requestConfiguration, which notifies the
 * optional tracker before the request and again on an IOException. The result is then validated
 * and reported as succeeded. Every failure leaves as a FetchException whose LoadError separates
 * configuration problems from unexpected ones.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.AdapterInstance;
import com.unity3d.mediation.instantiationservice.InstantiationService;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.AdTracker;

import java.io.IOException;
import java.util.ArrayList;

public class AdUnitConfigFetcher implements ConfigFetcher {
    public final InstantiationService apiClient;
    /**
     * May be null; every use is guarded, so tracking is skipped when it is absent.
     */
    public final AdTracker trackingListener;

    public AdUnitConfigFetcher(InstantiationService apiClient, AdTracker trackingListener) {
        this.apiClient = apiClient;
        this.trackingListener = trackingListener;
    }

    @Override // com.unity3d.mediation.ConfigFetcher
    public Sdk.ConfigurationResponse fetchAdUnitConfiguration(AdObjectData objectData, String requestId, ArrayList<AdapterInstance> providerInstances) throws FetchException {
        try {
            Sdk.ConfigurationResponse adUnitConfiguration = requestConfiguration(objectData, providerInstances, requestId);
            Logger.finer(adUnitConfiguration.toString());
            Sdk.ConfigurationResponse.AdUnit adUnit = adUnitConfiguration.getAdUnit();
            if (adUnit == null) {
                throw new ConfigurationException("Requested Ad Unit was not found.");
            } else if (!adUnit.getAdUnitFormat().equals(objectData.adUnitFormat)) {
                throw new ConfigurationException("Requested Ad Unit has incorrect format.");
            } else {
                if (this.trackingListener != null) {
                    this.trackingListener.onConfigurationRequestSucceeded(objectData.adUnitId, requestId);
                }
                return adUnitConfiguration;
            }
        } catch (ConfigurationException ex) {
            // Connectivity failures and missing or mismatched ad units all arrive here as
            // ConfigurationException and map to NETWORK_ERROR.
            throw new FetchException("Exception raised while retrieving the Ad Unit Configuration: " + ex, LoadError.NETWORK_ERROR);
        } catch (Exception ex) {
            // Any other exception, including runtime ones from the client or from validation, maps
            // to UNKNOWN.
            throw new FetchException("Unknown error occurred while making load request in ad unit: " + ex, LoadError.UNKNOWN);
        }
    }

    public final Sdk.ConfigurationResponse requestConfiguration(AdObjectData objectData, ArrayList<AdapterInstance> adapterInstances, String requestId) throws ConfigurationException {
        try {
            if (this.trackingListener != null) {
                // Requested is reported before the call, so a failed request still has a matching
                // requested event.
                this.trackingListener.onConfigurationRequested(objectData.adUnitId, requestId);
            }
            return this.apiClient.fetchConfiguration(objectData.adUnitId, objectData.bundleId, adapterInstances, objectData.privacyInformation, objectData.scrubPii);
        } catch (IOException e) {
            if (this.trackingListener != null) {
                this.trackingListener.onConfigurationRequestFailed(objectData.adUnitId, requestId);
            }
            // The IOException is kept as the cause; fetchAdUnitConfiguration turns this into a
            // NETWORK_ERROR FetchException.
            throw new ConfigurationException("Failed to fetch Ad Unit due to connectivity issues: " + e.getMessage(), e);
        }
    }
}
