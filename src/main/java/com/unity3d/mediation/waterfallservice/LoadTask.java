/*
 * Runs one waterfall on the service's executor, trying line items in list order and blocking on
 * each until it reports or times out. Each item goes through loadContext: first onLineItemStart,
 * then onLineItemFailed or onLineItemLoaded. The walk stops at the first load, and if no item
 * loads, onNoFill ends it. Tracking events go through the shared waterfallService.tracker, and
 * adapters come from waterfallService.getAdapter.
 */
package com.unity3d.mediation.waterfallservice;

import android.os.SystemClock;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;

import java.util.concurrent.TimeUnit;

/** A task that loads the line items of a waterfall in order until one of them fills. */
final class LoadTask implements Runnable {
  private final LoadContext loadContext;
  private final AdapterFactory adapterFactory;
  private final Waterfall waterfall;
  private final String instantiationId;
  private final String adUnitId;
  private final TrackingAdUnitFormat trackingAdUnitFormat;
  private final WaterfallService waterfallService;
  private final AdEventTracker.EventExtras eventExtras;

  @Override
  public final void run() {
    // Walk the waterfall one line item at a time until a line item fills
    waterfallService.tracker.reportWaterfallTotalDepth(
        adUnitId, instantiationId, waterfall.id, waterfall.lineItems.size());

    // lineItemIndex doubles as the loaded depth: after a fill it is incremented once more at the
    // loop end, so a fill by the first item reports depth 1.
    int lineItemIndex = 0;
    boolean lineItemFilled = false;
    while ((lineItemIndex < waterfall.lineItems.size()) && (!lineItemFilled)) {
      LineItem lineItem = waterfall.lineItems.get(lineItemIndex);
      try {

        // startTime is taken before any check, so failure reports for skipped or adapter-less
        // items carry the same start point as real loads.
        long startTime = SystemClock.elapsedRealtime();
        loadContext.onLineItemStart(
                lineItem.id, lineItem.adNetwork, lineItem.usageType);

        // Only negative timeouts are skipped; a timeout of zero passes through to the load below.
        // This branch continues early and so bypasses the shared increment at the loop end, which
        // is why it advances the index itself.
        if (lineItem.timeoutMillis < 0) {
          String errorMessage =
              "Line item: "
                  + lineItem.id
                  + " "
                  + lineItem.adNetwork.name()
                  + " has been skipped because "
                  + lineItem.timeoutMillis
                  + " is less than 0!";
          // Reported as WATERFALL_LOAD_TIMEOUT even though no load was attempted.
          waterfallService.tracker.reportAdapterLoadFailed(
              adUnitId,
                  trackingAdUnitFormat,
                  lineItem.id,
              instantiationId,
                  lineItem.adNetwork,
              AdapterLoadError.WATERFALL_LOAD_TIMEOUT,
              errorMessage,
              startTime,
              eventExtras);
          Logger.severe(errorMessage, null);
          loadContext.onLineItemFailed(
                  lineItem.id, lineItem.adNetwork, lineItem.usageType);
          lineItemIndex++;
          continue;
        }

        WaterfallLoader adapter =
                waterfallService.getAdapter(
                adUnitId, instantiationId, lineItem, adapterFactory);
        // getAdapter returns null when the factory returns null or throws
        // IllegalArgumentException; either way the missing adapter is reported here, once.
        if (adapter == null) {
          // Adapter not found
          waterfallService.tracker.reportAdapterLoadFailed(
              adUnitId,
                  trackingAdUnitFormat,
                  lineItem.id,
              instantiationId,
                  lineItem.adNetwork,
              AdapterLoadError.ADAPTER_NOT_FOUND,
              "No valid adapter for " + lineItem.adNetwork.name() + " was found!",
              startTime,
              eventExtras);
          Logger.severe("No valid adapter for " + lineItem.adNetwork.name() + " was found!", null);
          waterfallService.tracker.reportMissingAdapter(
              adapterFactory.getAdapterClass(), adUnitId, instantiationId, lineItem.adNetwork);
          loadContext.onLineItemFailed(
                  lineItem.id, lineItem.adNetwork, lineItem.usageType);
          lineItemIndex++;
          continue;
        }

        LoadWaiter loadWaiter =
            new LoadWaiter(
                waterfallService,
                lineItem.timeoutMillis,
                adUnitId,
                    trackingAdUnitFormat,
                lineItem,
                instantiationId,
                startTime,
                eventExtras);
        // The adapter reports through loadWaiter, and the wait below blocks this thread until the
        // waiter's latch is released or timeoutMillis passes.
        adapter.loadLineItem(loadWaiter, lineItem.parameters);
        boolean success;
        try {
          success = loadWaiter.latch.await(loadWaiter.timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
          Logger.severe("Waterfall service thread was interrupted: ", exception);
          // Restores the interrupt flag and treats the interrupt like a timeout, so the item is
          // failed and reported below.
          Thread.currentThread().interrupt();
          success = false;
        }

        if (!success) {
          loadContext.onLineItemFailed(
                  lineItem.id, lineItem.adNetwork, lineItem.usageType);
          // fail() releases the latch and reports WATERFALL_LOAD_TIMEOUT to tracking, so a
          // timed-out item is both failed on loadContext and tracked, unlike the else branch
          // below, which only logs and calls onLineItemFailed.
          loadWaiter.fail(
              AdapterLoadError.WATERFALL_LOAD_TIMEOUT,
              "Line item: "
                  + lineItem.adNetwork.name()
                  + " with values "
                  + lineItem.parameters.toString()
                  + " failed to load because of timeout.");
        } else if (loadWaiter.loaded) {
          // The waiter was released with loaded set, so the result is handed on and lineItemFilled
          // ends the loop after this iteration.
          loadContext.onLineItemLoaded(
              loadWaiter.result,
                  lineItem.id,
                  lineItem.adNetwork,
                  lineItem,
                  lineItem.usageType);
          lineItemFilled = true;
        } else {
          // The waiter was released before the timeout without loaded set, so the item is failed
          // and the walk moves on.
          Logger.info(
              "Line item: "
                  + lineItem.adNetwork.name()
                  + " with values "
                  + lineItem.parameters.toString()
                  + " failed to load.");
          loadContext.onLineItemFailed(
                  lineItem.id, lineItem.adNetwork, lineItem.usageType);
        }
      } catch (Exception exception) {
        // Any exception in one item, including those getAdapter does not catch, fails only that
        // item, and the loop goes on to the next.
        loadContext.onLineItemFailed(lineItem.id, lineItem.adNetwork, lineItem.usageType);
        Logger.severe(null, exception);
      }
      lineItemIndex++;
    }
    // Depth is reported only on a fill; with no fill, or an empty waterfall, onNoFill is the
    // single outcome.
    if (!lineItemFilled) {
      loadContext.onNoFill(
              LoadError.NO_FILL,
              "No line item filled!");
    } else {
      waterfallService.tracker.reportWaterfallLoadedDepth(
              adUnitId, instantiationId, waterfall.id, waterfall.lineItems.size(), lineItemIndex);
    }
  }

  /**
   * @param waterfallService WaterfallService
   * @param loadContext Context object being passed around
   * @param adapterFactory Adapter factory to get network adapter instances
   * @param waterfall Waterfall representation
   * @param instantiationId Instantiation id the events carry
   * @param adUnitId Ad unit id the events are reported under
   * @param trackingAdUnitFormat AdUnitFormat that's loading
   * @param eventExtras Extra event data for tracking
   */
  LoadTask(
      WaterfallService waterfallService,
      LoadContext loadContext,
      AdapterFactory adapterFactory,
      Waterfall waterfall,
      String instantiationId,
      String adUnitId,
      TrackingAdUnitFormat trackingAdUnitFormat,
      AdEventTracker.EventExtras eventExtras) {
    this.waterfallService = waterfallService;
    this.loadContext = loadContext;
    this.adapterFactory = adapterFactory;
    this.waterfall = waterfall;
    this.instantiationId = instantiationId;
    this.adUnitId = adUnitId;
    this.trackingAdUnitFormat = trackingAdUnitFormat;
    this.eventExtras = eventExtras;
  }
}
