package com.unity3d.mediation.mediationadapter;

import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;

import java.util.Map;

/**
 * What an adapter is given for one initialization or load: the server's parameters for it (the
 * line item's or the adapter's init parameters) and the user's stored consent.
 */
public final class MediationAdapterConfiguration {
    public final Map<String, String> parameters;
    public final Map<AdapterDataPrivacyLaw, AdapterConsentStatus> consentStatuses;

    public MediationAdapterConfiguration(Map<String, String> parameters, Map<AdapterDataPrivacyLaw, AdapterConsentStatus> consentStatuses) {
        this.parameters = parameters;
        this.consentStatuses = consentStatuses;
    }
}
