package com.unity3d.mediation.anrmonitor;

/**
 * How long the main thread may stay blocked before the monitor reports it.
 */
public class AnrMonitorConfig {
    // Android itself shows its "not responding" dialog after 5 s of a blocked input dispatch.
    public static final long DEFAULT_THRESHOLD_MS = 5000;

    public final long thresholdMillis;

    public AnrMonitorConfig() {
        this(DEFAULT_THRESHOLD_MS);
    }

    public AnrMonitorConfig(long thresholdMillis) {
        this.thresholdMillis = thresholdMillis;
    }
}
