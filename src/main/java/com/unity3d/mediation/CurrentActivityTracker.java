package com.unity3d.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps the activity that is resumed now, or null while none is.
 */
public class CurrentActivityTracker implements AppLifecycleTracker, Application.ActivityLifecycleCallbacks {
    public final AtomicReference<Activity> currentActivity = new AtomicReference<>();

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity.set(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the tracked activity clears it; another activity's pause after a newer resume
        // leaves the newer one.
        currentActivity.compareAndSet(activity, null);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity.compareAndSet(activity, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
