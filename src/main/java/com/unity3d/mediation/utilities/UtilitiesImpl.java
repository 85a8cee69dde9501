package com.unity3d.mediation.utilities;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

/** Keeps the app's context from the first load, for work that runs without an activity. */
public class UtilitiesImpl implements Utilities {

  public final AtomicReference<Context> applicationContext = new AtomicReference<>();

  @Override
  public void start(Context context) {
    // Later loads keep the first one; the application context is the same for every activity.
    applicationContext.compareAndSet(null, context.getApplicationContext());
  }
}
