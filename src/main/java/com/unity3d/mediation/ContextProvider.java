package com.unity3d.mediation;

/**
 * Runs listener callbacks on the app's main thread.
 */
public interface ContextProvider {
    void post(Runnable runnable);
}
