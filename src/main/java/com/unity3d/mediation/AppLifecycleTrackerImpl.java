package com.unity3d.mediation;

import android.app.Application;

/**
 * Registers itself on the application, so every activity's resume and pause reach the tracker.
 */
public class AppLifecycleTrackerImpl extends CurrentActivityTracker {
    public final Application application;

    public AppLifecycleTrackerImpl(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }
}
