package com.unity3d.mediation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A handler on its own looper thread, so delayed banner refreshes run off the main thread.
 */
public class HandlerWrapper {

    public final Handler handler;
    public final Looper looper;

    public HandlerWrapper() {
        HandlerThread thread = new HandlerThread("BannerAdViewRefresh");
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper);
    }
}
