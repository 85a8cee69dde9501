/*
 * Tears a banner down: cancels its refresh task and stops that task's looper, drops lifecycle
 * listeners and callbacks, stops both visibility trackers, clears the current ad and removes the
 * banner from its parent.
 */
package com.unity3d.mediation;

import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.mediation.utilities.ViewVisibilityTracker;

final class BannerAdViewDestroyTask implements Runnable {

    private final BannerAdView bannerView;

    BannerAdViewDestroyTask(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        // Stop pending refreshes and the refresh thread's looper
        PausableDelayedTask refreshTask = bannerView.refreshTask;
        if (refreshTask != null) {
            if (refreshTask.handlerWrapper.handler.hasMessages(0)) {
                // Clears every pending callback and message on the refresh handler, not only those
                // with what 0.
                refreshTask.handlerWrapper.handler.removeCallbacksAndMessages(null);
            }
            Looper looper = refreshTask.handlerWrapper.looper;
            if (looper != null) {
                // quitSafely lets messages already due run, drops later ones and refuses new
                // posts.
                looper.quitSafely();
            }
            refreshTask.lifecycleTracker.listeners.remove(refreshTask.lifecycleObserver);
        }
        bannerView.activityStateMonitor.listeners.clear();
        bannerView.activityStateMonitor.activity.getApplication()
                .unregisterActivityLifecycleCallbacks(bannerView.activityStateMonitor.lifecycleCallbacks);
        bannerView.visibilityTracker.stop();
        ViewVisibilityTracker visibilityTracker = bannerView.viewVisibilityTracker.get();
        if (visibilityTracker != null) {
            visibilityTracker.detach();
        }

        bannerView.setCurrentAd(null);

        if (bannerView.getParent() != null) {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }
    }
}
