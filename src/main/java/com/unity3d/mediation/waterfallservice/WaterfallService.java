package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.AdEventTracker;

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
   * Returns null when the factory throws IllegalArgumentException or returns null. Other
   * exceptions propagate to the caller, and LoadTask turns them into a failed line item.
   */
  public WaterfallLoader getAdapter(String auctionId,
                                                     String placementId,
                                                     LineItem lineItem,
                                                     AdapterFactory adapterFactory) {
    WaterfallLoader adapter = null;

    try {
      adapter = adapterFactory.getAdapter(lineItem.adNetwork);
    } catch (IllegalArgumentException exception) {
      Logger.fine(
          "IWaterfallAdapterFactory.getAdapter("
              + lineItem.adNetwork.name()
              + ") failed with exception "
              + exception.getMessage());
      // LoadTask calls trackAdapterNotFound again when it receives null.
      tracker.trackAdapterNotFound(adapterFactory.getName(), auctionId, placementId, lineItem.adNetwork);
    }

    return adapter;
  }
}
