package com.unity3d.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;

import java.util.EnumMap;
import java.util.Map;

/**
 * The user's consent per privacy law, stored by the app and handed to every adapter and to the
 * configuration server.
 */
public final class DataPrivacy {
    // The same preferences file that holds the server's scrub_pii flag.
    private static final String PREFERENCES = "unity_mediation_data+privacy";
    private static final String KEY_PREFIX = "consent_";

    private DataPrivacy() {
    }

    /**
     * Stores the user's consent under one law; it applies from the next load or initialization.
     */
    public static void setConsentStatus(Context context, AdapterDataPrivacyLaw law, AdapterConsentStatus status) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_PREFIX + law.name(), status.name())
                .apply();
    }

    /**
     * The stored consent of each law the app has set; laws never set are absent.
     */
    public static Map<AdapterDataPrivacyLaw, AdapterConsentStatus> getConsentStatuses(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        Map<AdapterDataPrivacyLaw, AdapterConsentStatus> statuses = new EnumMap<>(AdapterDataPrivacyLaw.class);
        for (AdapterDataPrivacyLaw law : AdapterDataPrivacyLaw.values()) {
            String status = preferences.getString(KEY_PREFIX + law.name(), null);
            if (status != null) {
                statuses.put(law, AdapterConsentStatus.valueOf(status));
            }
        }
        return statuses;
    }
}
