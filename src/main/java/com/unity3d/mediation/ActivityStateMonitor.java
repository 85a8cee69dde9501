/*
 * Tracks whether one Activity is resumed, paused or destroyed and passes each change to registered
 * listeners. The constructor seeds the state from the tracker and registers an
 * ActivityLifecycleListener with the Application. That listener then updates state and calls
 * notifyListeners.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Monitors the activity state.
 */
public class ActivityStateMonitor {
    public final Activity activity;
    public final AtomicReference<ActivityState> state;
    public final List<ActivityStateListener> listeners = Collections.synchronizedList(new ArrayList());
    /**
     * Built during field initialization with this as owner, before the constructor body registers
     * it.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleListener(this);

    public enum ActivityState {
        RESUMED,
        PAUSED,
        DESTROYED,
        UNKNOWN
    }

    public interface ActivityStateListener {
        void onStateChanged(ActivityState activityState);
    }

    /**
     * lifecycleTracker must be a CurrentActivityTracker, or the cast below throws
     * ClassCastException.
     */
    public ActivityStateMonitor(AppLifecycleTracker lifecycleTracker, Activity activity) {
        this.activity = activity;
        // the activity starts as resumed only if it is the tracker's current activity
        this.state = new AtomicReference<>(((CurrentActivityTracker) lifecycleTracker).currentActivity.get() == activity ? ActivityState.RESUMED : ActivityState.UNKNOWN);
        activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
    }

    public static void notifyListeners(ActivityStateMonitor owner) {
        // Each listener gets owner.state as read at its own call, not one snapshot taken before
        // the loop.
        for (ActivityStateListener listener : owner.listeners) {
            listener.onStateChanged(owner.state.get());
        }
    }
}
