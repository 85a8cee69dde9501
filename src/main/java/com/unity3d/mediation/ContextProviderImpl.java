package com.unity3d.mediation;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts each runnable to the main looper, in the order posted.
 */
public class ContextProviderImpl implements ContextProvider {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
