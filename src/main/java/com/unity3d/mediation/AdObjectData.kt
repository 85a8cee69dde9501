/*
 * Bundles the settings one ad load needs: the ad unit id, the bundle id, consent status per
 * privacy law, the PII scrub flag, optional event extras and the factory that builds adapters of
 * type T. The only computed member is adUnitFormat, fixed at construction from
 * trackingAdUnitFormat, so callers can use either enum without converting again.
 */
package com.unity3d.mediation

import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw
import com.unity3d.mediation.tracking.AdEventTracker
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat
import com.unity3d.mediation.waterfallservice.AdapterFactory

/**
 * Data of one ad object. It relates different forms of the same value, for example
 * [TrackingAdUnitFormat.AD_UNIT_FORMAT_REWARDED] to [Enums.AdUnitFormat.REWARDED].
 */
data class AdObjectData<T>(
    val trackingAdUnitFormat: TrackingAdUnitFormat,
    @JvmField val adUnitId: String,
    @JvmField val bundleId: String,
    @JvmField val privacyInformation: Map<AdapterDataPrivacyLaw, AdapterConsentStatus>,
    @JvmField val scrubPii: Boolean,
    val eventExtras: AdEventTracker.EventExtras?,
    val adapterFactory: AdapterFactory<T>
) {
    /**
     * Convert [TrackingAdUnitFormat] to [Enums.AdUnitFormat].
     */
    @JvmField val adUnitFormat: Enums.AdUnitFormat = when (trackingAdUnitFormat) {
        // Only banner, interstitial and rewarded map to a known format. Any other tracking value,
        // such as an unspecified one, yields UNRECOGNIZED instead of throwing.
        TrackingAdUnitFormat.AD_UNIT_FORMAT_BANNER -> Enums.AdUnitFormat.BANNER
        TrackingAdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL -> Enums.AdUnitFormat.INTERSTITIAL
        TrackingAdUnitFormat.AD_UNIT_FORMAT_REWARDED -> Enums.AdUnitFormat.REWARDED
        else -> Enums.AdUnitFormat.UNRECOGNIZED
    }
}
