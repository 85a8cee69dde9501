package com.unity3d.mediation;

/**
 * Wall-clock time in milliseconds since the epoch.
 */
public class ClockImpl {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
