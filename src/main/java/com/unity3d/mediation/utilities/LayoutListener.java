/*
 * Samples a tracked view on every global layout pass and writes the result into the tracker's
 * shared atomic fields. When the view is attached, it stores the on-screen position, the measured
 * size and a mapped visibility. When it is not attached, it clears location to null and size to
 * zero, and visibility stays GONE.
 */
package com.unity3d.mediation.utilities;

import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  private final ViewVisibilityTracker tracker;

  public LayoutListener(ViewVisibilityTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public final void onGlobalLayout() {
    ViewVisibilityTracker.Visibility visibility = ViewVisibilityTracker.Visibility.GONE;
    if (tracker.view.isAttachedToWindow()) {
      int[] location = new int[2];
      tracker.view.getLocationOnScreen(location);
      tracker.location.set(new ViewVisibilityTracker.Location(location[0], location[1]));
      tracker.width.set(tracker.view.getMeasuredWidth());
      tracker.height.set(tracker.view.getMeasuredHeight());
      switch (tracker.view.getVisibility()) {
        case View.VISIBLE:
          visibility = ViewVisibilityTracker.Visibility.VISIBLE;
          break;
        case View.INVISIBLE:
          visibility = ViewVisibilityTracker.Visibility.INVISIBLE;
          break;
        case View.GONE:
          visibility = ViewVisibilityTracker.Visibility.GONE;
      }
    } else {
      // Unlike detach(), which resets location to Location(0, 0), this sets null, so readers of
      // location must handle null.
      tracker.location.set(null);
      tracker.width.set(0);
      tracker.height.set(0);
    }

    tracker.visibility.set(visibility);
  }
}
