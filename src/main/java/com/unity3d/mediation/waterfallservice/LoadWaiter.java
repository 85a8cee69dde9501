package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;

/** Blocking callback for the load of a single line item that reports load failures to tracking. */
public class LoadWaiter extends BlockingCallback {

  public final String adUnitId;
  /**
   * Holds the ad unit format passed to the constructor. It is forwarded as the format argument of
   * reportAdapterLoadFailed.
   */
  public final TrackingAdUnitFormat adUnitFormat;
  public final LineItem lineItem;
  public final String instantiationId;
  public final long startTime;
  /**
   * Holds the event extras passed to the constructor, which are forwarded to tracking.
   */
  public final AdEventTracker.EventExtras eventExtras;
  public final WaterfallService waterfallService;

  /**
   * LoadTask also calls this itself after a timeout, so timeouts are tracked through the same path
   * as adapter failures.
   */
  @Override
  public void fail(AdapterLoadError error, String message) {
    String errorMessage = error + ": " + message;
    Logger.info(errorMessage);
    // The latch is released before tracking, so the waiting LoadTask thread may resume while the
    // failure is still being tracked.
    latch.countDown();
    // The raw message is tracked without the error prefix that is logged above.
    waterfallService.tracker.reportAdapterLoadFailed(adUnitId, this.adUnitFormat, lineItem.id, instantiationId, lineItem.adNetwork, error, message, startTime, eventExtras);
  }

  /**
   * @param waterfallService WaterfallService
   * @param blockingMillis Amount of time to block thread, in milliseconds
   * @param adUnitId Ad unit id to report to
   * @param trackingAdUnitFormat AdUnitFormat to report to
   * @param item Line item specific details
   * @param instantiationId Instantiation id to report to
   * @param startTime Time the adapter started loading the ad, in milliseconds
   * @param eventExtras Extra event data for tracking
   */
  public LoadWaiter(
      WaterfallService waterfallService,
      long blockingMillis,
      String adUnitId,
      TrackingAdUnitFormat trackingAdUnitFormat,
      LineItem item,
      String instantiationId,
      long startTime,
      AdEventTracker.EventExtras eventExtras) {
    super(blockingMillis);
    this.waterfallService = waterfallService;
    this.adUnitId = adUnitId;
    this.adUnitFormat = trackingAdUnitFormat;
    this.lineItem = item;
    this.instantiationId = instantiationId;
    this.startTime = startTime;
    this.eventExtras = eventExtras;
  }
}
