/*
 * Answers each query from Android sources: Build for the API level, ConnectivityManager for the
 * active network's transports, and the context's resources (configuration and display metrics) for
 * orientation and screen size. Nothing is cached between calls.
 */
package com.unity3d.mediation.deviceinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * Reads the device facts from the app's context at each call, so rotation and network changes show.
 */
public class DeviceInfoImpl implements DeviceInfo {
    /**
     * Returned as-is by getSdkVersion. It is not read from the package.
     */
    public static final String SDK_VERSION = "1.0.0";

    public final Context context;

    public DeviceInfoImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    // Needs ACCESS_NETWORK_STATE; without it the type is UNKNOWN.
    @Override
    public ConnectionType getConnectionType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // caps is null when no network is active or its capabilities are unknown, and that
            // case is reported as NONE.
            if (caps == null) {
                return ConnectionType.NONE;
            }
            // Wifi is checked first, so a network with both wifi and cellular transports reports
            // WIFI. A network with neither, e.g. ethernet, gives UNKNOWN.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return ConnectionType.WIFI;
            }
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? ConnectionType.CELLULAR : ConnectionType.UNKNOWN;
        } catch (SecurityException e) {
            return ConnectionType.UNKNOWN;
        }
    }

    @Override
    public ScreenOrientation getScreenOrientation() {
        // Configuration.orientation can also be ORIENTATION_UNDEFINED, which falls through to
        // default and gives UNKNOWN.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return ScreenOrientation.PORTRAIT;
            case Configuration.ORIENTATION_LANDSCAPE:
                return ScreenOrientation.LANDSCAPE;
            default:
                return ScreenOrientation.UNKNOWN;
        }
    }

    @Override
    public float getPxConversionRate() {
        // density is dpi / 160, e.g. 2.0 on a 320 dpi screen, where 100 dp span 200 px.
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getScreenWidth() {
        // widthPixels and heightPixels follow the current orientation, so the two values swap when
        // the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
