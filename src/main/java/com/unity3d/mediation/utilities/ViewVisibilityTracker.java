/*
 * Holds the latest position, size and visibility of one view, which LayoutListener refreshes on
 * each global layout. attach() registers that listener, and detach() removes it and resets the
 * fields to their defaults. The values live in atomic holders, so another thread can read them
 * while layout updates them.
 */
package com.unity3d.mediation.utilities;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Tracks the on-screen location, size and visibility of a view through global layout callbacks. */
public class ViewVisibilityTracker {

  public enum Visibility {
    GONE,
    VISIBLE,
    INVISIBLE
  }

  public final View view;
  public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  public final AtomicReference<Location> location;
  public final AtomicInteger width;
  public final AtomicInteger height;
  public final AtomicReference<Visibility> visibility;

  public ViewVisibilityTracker(View view) {
    this.width = new AtomicInteger(0);
    this.height = new AtomicInteger(0);
    this.view = view;
    this.location = new AtomicReference<>(new Location(0, 0));
    this.visibility = new AtomicReference<>(Visibility.GONE);
  }

  public void attach() {
    // Removing the old listener first keeps repeated attach() calls from registering several
    // listeners on the observer.
    if (layoutListener != null) {
      view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    layoutListener = new LayoutListener(this);
    view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  public void detach() {
    // Does nothing when the tracker was never attached or is already detached, so the fields then
    // keep their last values.
    if (layoutListener != null) {
      view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
      location.set(new Location(0, 0));
      width.set(0);
      height.set(0);
      visibility.set(Visibility.GONE);
      layoutListener = null;
    }
  }

  public static class Location {
    public final int x;
    public final int y;

    public Location(int x, int y) {
      this.x = x;
      this.y = y;
    }
  }
}
