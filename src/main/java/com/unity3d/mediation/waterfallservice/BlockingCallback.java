package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;

import java.util.concurrent.CountDownLatch;

/**
 * The outcome of one line item's load, which the waterfall thread awaits on latch for at most
 * timeoutMillis.
 */
public abstract class BlockingCallback {

  public final CountDownLatch latch = new CountDownLatch(1);
  public final long timeoutMillis;
  public volatile boolean loaded;
  /** The loaded ad, once loaded is true. */
  public volatile Object result;

  public BlockingCallback(long timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
  }

  public void onAdLoaded(Object ad) {
    // Set before the latch opens, so the waiting thread sees them.
    result = ad;
    loaded = true;
    latch.countDown();
  }

  /** Must count down the latch. */
  public abstract void fail(AdapterLoadError error, String message);
}
