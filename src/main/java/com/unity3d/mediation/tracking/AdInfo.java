package com.unity3d.mediation.tracking;

/**
 * The ids one ad request's tracking and diagnostic events carry.
 */
public interface AdInfo {
    String getLoadId();

    String getTrackingId();

    String getInstanceId();

    String getWaterfallId();

    String getAdId();

    String getRequestId();

    String getAbVariantId();
}
