package com.unity3d.mediation.anrmonitor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A ping the main thread answers by running a posted task; while it stays unanswered, the main
 * thread has not got to its queue.
 */
public class AnrSignal {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean answered = new AtomicBoolean(true);

    public void send() {
        answered.set(false);
        mainHandler.post(() -> answered.set(true));
    }

    public boolean isAnswered() {
        return answered.get();
    }
}
