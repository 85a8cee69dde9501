/*
 * Listens to activity state changes for one PausableDelayedTask and keeps its remaining delay in
 * step. On pause it subtracts the time since the last active moment and cancels the pending post.
 * On resume it reschedules the task with whatever delay is left.
 */
package com.unity3d.mediation;

import android.os.SystemClock;

import com.unity3d.mediation.ActivityStateMonitor.ActivityState;
import com.unity3d.mediation.ActivityStateMonitor.ActivityStateListener;

/**
 * Does the work of pausing and resuming the timer task
 */
public class PauseResumeObserver implements ActivityStateListener {

    public final PausableDelayedTask timer;

    public PauseResumeObserver(PausableDelayedTask timer) {
        this.timer = timer;
    }

    @Override
    public void onStateChanged(ActivityState activityState) {
        if (activityState == ActivityState.RESUMED) {
            // Set last active timestamp
            timer.lastActiveTimestamp.set(SystemClock.elapsedRealtime());
            // If the remaining delay has gone negative, scheduleTask posts nothing on this resume.
            timer.scheduleTask(timer.remainingDelayMillis.get());
        } else if (activityState == ActivityState.PAUSED) {
            // Example: with 30000 ms remaining and a pause 12000 ms after the last active time,
            // 18000 ms are left to post on the next resume.
            timer.remainingDelayMillis
                    .set(timer.remainingDelayMillis.get()
                            - (SystemClock.elapsedRealtime()
                            - timer.lastActiveTimestamp.get()));
            if (timer.handlerWrapper.handler.hasMessages(0)) {
                timer.handlerWrapper.handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
