package com.unity3d.mediation.tracking;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;

/**
 * The ids of one ad unit configuration answer. The instance id the server gave this answer is
 * the instantiation id that load, show and tracking events carry.
 */
public class TrackingAdInfo implements AdInfo {
    public final Sdk.ConfigurationResponse response;

    public TrackingAdInfo(Sdk.ConfigurationResponse response) {
        this.response = response;
    }

    @Override
    public String getLoadId() {
        return response.getInstanceId();
    }

    @Override
    public String getTrackingId() {
        return response.getInstanceId();
    }

    @Override
    public String getInstanceId() {
        return response.getInstanceId();
    }

    @Override
    public String getWaterfallId() {
        return response.getWaterfall().getId();
    }

    @Override
    public String getAdId() {
        return response.getAdId();
    }

    @Override
    public String getRequestId() {
        return response.getRequestId();
    }

    @Override
    public String getAbVariantId() {
        return response.getAbVariantId();
    }
}
