package com.talralin.util;

import android.util.Log;

/**
 * Debug logging of the adapters; silent unless the app turns it on.
 */
public class ADXLogUtil {
    private static final String TAG = "ADXLog";

    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    // One step of an adapter's ad, e.g. ("AdMob", "NativeInterstitialAd", "Load").
    public static void logAdapterEvent(String network, String format, String event) {
        d(TAG, "[" + network + "] " + format + " : " + event);
    }
}
