package com.unity3d.mediation.mediationadapter.privacy;

/**
 * A privacy law under which the user's consent is stored.
 */
public enum AdapterDataPrivacyLaw {
    GDPR,
    CCPA
}
