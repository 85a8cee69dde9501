/*
 * Runs a task after a delay that counts only while the activity is resumed. scheduleTask stores
 * the start time and the remaining delay. It posts the task only if the tracked state is RESUMED
 * and the delay is not negative. PauseResumeObserver, registered with the monitor in the
 * constructor, subtracts the elapsed time on pause and reschedules the remainder on resume.
 */
package com.unity3d.mediation;

import android.os.SystemClock;

import com.unity3d.mediation.ActivityStateMonitor.ActivityState;
import com.unity3d.mediation.ActivityStateMonitor.ActivityStateListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds and activity listener and a delayed tasks.  Can suspend/restore
 * lifecycle events and pauses and resumes the task as appropriate.
 */
public class PausableDelayedTask {

    public final HandlerWrapper handlerWrapper;
    public final Runnable task;
    /**
     * Both values hold -1 until scheduleTask runs; a negative remaining delay means nothing gets
     * posted.
     */
    public final AtomicLong lastActiveTimestamp = new AtomicLong(-1);
    public final AtomicLong remainingDelayMillis = new AtomicLong(-1);
    public final ActivityStateListener lifecycleObserver;
    public final ActivityStateMonitor lifecycleTracker;


    public PausableDelayedTask(ActivityStateMonitor lifecycleTracker,
                        Runnable task) {

        this.task = task;

        lifecycleObserver = new PauseResumeObserver (this);
        this.lifecycleTracker = lifecycleTracker;
        if (!lifecycleTracker.listeners.contains(lifecycleObserver)) {
            lifecycleTracker.listeners.add(lifecycleObserver);
        }

        handlerWrapper = new HandlerWrapper();
    }

    public synchronized void scheduleTask(long delayInMillis) {

        // Set last active timestamp
        lastActiveTimestamp.set(SystemClock.elapsedRealtime());
        remainingDelayMillis.set(delayInMillis);

        if (lifecycleTracker.state.get() == ActivityState.RESUMED
                && delayInMillis >= 0) {
            // A pending postDelayed runnable is a message with what 0, so this clears an earlier
            // pending post before the new one is added.
            if (handlerWrapper.handler.hasMessages(0)) {
                handlerWrapper.handler.removeCallbacksAndMessages(null);
            }
            // Example: scheduleTask(30000) while resumed posts the task to run 30 s from now.
            handlerWrapper.handler.postDelayed(task,
                    delayInMillis);
        }
    }
}
