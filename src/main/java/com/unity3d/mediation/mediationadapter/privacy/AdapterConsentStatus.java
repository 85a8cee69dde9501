/*
 * The user's consent state: not yet determined, given or denied.
 */
package com.unity3d.mediation.mediationadapter.privacy;

public enum AdapterConsentStatus {
    NOT_DETERMINED,
    GIVEN,
    DENIED
}
