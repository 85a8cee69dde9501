/*
 * Ties a visibility tracker to a view's window attachment: attaching the view calls attach on the
 * tracker, and detaching it calls detach.
 */
package com.unity3d.mediation;

import android.view.View;

import com.unity3d.mediation.utilities.ViewVisibilityTracker;

public class ViewAttachListener implements View.OnAttachStateChangeListener {

    public final ViewVisibilityTracker visibilityTracker;

    public ViewAttachListener(ViewVisibilityTracker visibilityTracker) {
        this.visibilityTracker = visibilityTracker;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        visibilityTracker.attach();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        visibilityTracker.detach();
    }
}
