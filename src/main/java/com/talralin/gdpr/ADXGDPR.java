package com.talralin.gdpr;

public class ADXGDPR {
    /**
     * The user's GDPR consent. ADXGdprManager stores its ordinal, so the order is fixed.
     */
    public enum ADXConsentState {
        ADXConsentStateUnknown,
        ADXConsentStateGranted,
        ADXConsentStateDenied
    }
}
