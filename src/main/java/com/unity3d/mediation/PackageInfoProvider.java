package com.unity3d.mediation;

import android.content.Context;

/**
 * Holds the context that adapters are initialized with and read consent from.
 */
public class PackageInfoProvider {
    public final Context context;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }
}
