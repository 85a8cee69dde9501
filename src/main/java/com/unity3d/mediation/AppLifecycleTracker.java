package com.unity3d.mediation;

/**
 * Follows the app's activities; ActivityStateMonitor reads the resumed one through
 * CurrentActivityTracker.
 */
public interface AppLifecycleTracker {
}
