package com.unity3d.mediation.anrmonitor;

import android.os.Looper;

/**
 * The threads the ANR monitor deals with.
 */
public final class AnrThreads {

    private AnrThreads() {
    }

    /**
     * Gives the thread that is watched and makes the thread that watches it.
     */
    public static class AnrThreadSource {
        public Thread mainThread() {
            return Looper.getMainLooper().getThread();
        }

        // A daemon thread, so the watchdog never keeps the process alive.
        public Thread newWatchdogThread(Runnable watchdog) {
            Thread thread = new Thread(watchdog, "AnrMonitor");
            thread.setDaemon(true);
            return thread;
        }
    }
}
