package com.unity3d.mediation.anrmonitor;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.unity3d.mediation.reporting.AnrReporting;

/**
 * Watches the main thread while the process is started: a watchdog thread pings it through
 * AnrSignal every threshold, and a ping left unanswered for a whole threshold hands the main
 * thread's stack to AnrReporting. One block gives one report; the next ping goes out only once
 * the main thread answers again.
 */
public class AnrMonitor implements DefaultLifecycleObserver, Runnable {
    public final AnrMonitorConfig config;
    public final AnrThreads.AnrThreadSource threads;
    public final AnrSignal signal;
    public final AnrReporting reporting;

    // The running watchdog, or null while stopped.
    public Thread watchdog;

    public AnrMonitor(AnrMonitorConfig config, AnrThreads.AnrThreadSource threads, AnrSignal signal, AnrReporting reporting) {
        this.config = config;
        this.threads = threads;
        this.signal = signal;
        this.reporting = reporting;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        start();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        stop();
    }

    // Starting a running monitor does nothing, since addObserver may already have started it.
    public synchronized void start() {
        if (watchdog == null) {
            watchdog = threads.newWatchdogThread(this);
            watchdog.start();
        }
    }

    public synchronized void stop() {
        if (watchdog != null) {
            watchdog.interrupt();
            watchdog = null;
        }
    }

    @Override
    public void run() {
        boolean reported = false;
        signal.send();
        try {
            while (!Thread.currentThread().isInterrupted()) {
                Thread.sleep(config.thresholdMillis);
                if (signal.isAnswered()) {
                    reported = false;
                    signal.send();
                } else if (!reported) {
                    reported = true;
                    reporting.reportAnr(threads.mainThread().getStackTrace());
                }
            }
        } catch (InterruptedException e) {
            // stop() ends the watchdog.
        }
    }
}
