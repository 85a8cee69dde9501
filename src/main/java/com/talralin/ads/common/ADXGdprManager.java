package com.talralin.ads.common;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;

/**
 * Keeps the user's GDPR consent in SharedPreferences as the ordinal of ADXConsentState.
 */
public class ADXGdprManager {
    private static final String PREFS = "adx_gdpr";
    private static final String KEY_RESULT = "result";

    // The app stores the answer it got from the user.
    public static void setResultGDPR(Context context, ADXGDPR.ADXConsentState state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_RESULT, state.ordinal()).apply();
    }

    // Unknown until the app has stored an answer.
    public static int getResultGDPR(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_RESULT, ADXGDPR.ADXConsentState.ADXConsentStateUnknown.ordinal());
    }
}
