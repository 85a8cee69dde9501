/*
 * Relays lifecycle callbacks for one monitored Activity into its ActivityStateMonitor. The
 * Application delivers callbacks for every activity, so each handler checks identity against
 * owner.activity and ignores the rest. Resumed, paused and destroyed write the owner's shared
 * state and then notify its listeners, while created, started, stopped and save-state do nothing.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Android Activity lifecycle listener which tracks the state of an Activity.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Monitor whose activity, state and listeners these callbacks read and update; the monitor
     * builds this listener with itself as owner.
     */
    public final ActivityStateMonitor owner;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }

    public ActivityLifecycleListener(ActivityStateMonitor owner) {
        this.owner = owner;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        // Identity comparison rather than equals, so only the exact monitored instance counts.
        if (this.owner.activity == activity) {
            this.owner.state.set(ActivityStateMonitor.ActivityState.RESUMED);
            // The state is set before notifying, so each listener reads the new value from
            // owner.state.
            ActivityStateMonitor.notifyListeners(this.owner);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        if (this.owner.activity == activity) {
            this.owner.state.set(ActivityStateMonitor.ActivityState.PAUSED);
            ActivityStateMonitor.notifyListeners(this.owner);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        if (this.owner.activity == activity) {
            // DESTROYED is final: the callbacks leave the Application, which then no longer holds
            // the activity, the monitor or its listeners.
            this.owner.state.set(ActivityStateMonitor.ActivityState.DESTROYED);
            ActivityStateMonitor.notifyListeners(this.owner);
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
