/*
 * Runs waterfall loads off the caller's thread: loadWaterfall wraps its arguments in a LoadTask
 * and submits it to the executor, returning at once while results arrive through loadContext. The
 * service also gives each task its shared tracker and resolves adapters through getAdapter.
 */
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;

import java.util.concurrent.ExecutorService;

/** {@link WaterfallHandler} implementation */
public class WaterfallService implements WaterfallHandler {

  public final ExecutorService executor;
  public final AdEventTracker tracker;

  /**
   * @param executor
   *            The executor to use when executing waterfall tasks
   * @param tracker
   *            Used to create tracking events
   */
  public WaterfallService(ExecutorService executor, AdEventTracker tracker) {
    this.executor = executor;
    this.tracker = tracker;
  }

  /**
   * Returns the factory's loader for the line item's network, passing a null from the factory
   * straight through. It also returns null when createLoader throws IllegalArgumentException;
   * other exceptions reach the caller, where LoadTask fails that item.
   */
  public WaterfallLoader getAdapter(String adUnitId,
                                                     String instantiationId,
                                                     LineItem lineItem,
                                                     AdapterFactory adapterFactory) {
    WaterfallLoader adapter = null;

    try {
      adapter = adapterFactory.createLoader(lineItem.adNetwork);
    } catch (IllegalArgumentException exception) {
      Logger.fine(
          "IWaterfallAdapterFactory.getAdapter("
              + lineItem.adNetwork.name()
              + ") failed with exception "
              + exception.getMessage());
      // LoadTask reports the missing adapter when it receives null.
    }

    return adapter;
  }

  @Override
  public void loadWaterfall(
      LoadContext loadContext,
      AdapterFactory<?> adapterFactory,
      Waterfall waterfall,
      String adUnitId,
      String instantiationId,
      TrackingAdUnitFormat trackingAdUnitFormat,
      AdEventTracker.EventExtras eventExtras) {
    // Tasks run on whatever threads the executor supplies, so loadContext callbacks happen there
    // rather than on the calling thread.
    executor.submit(
        new LoadTask(
            this, loadContext, adapterFactory, waterfall, instantiationId, adUnitId,
            trackingAdUnitFormat, eventExtras));
  }
}
