/*
 * Declares one start callback and one outcome callback per line item, plus onNoFill for a run that
 * ends with no ad, which carries the ad unit level error and a message.
 */
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

/** Hears the steps of one waterfall run, on the waterfall's thread. */
public interface LoadContext {

  void onLineItemStart(String lineItemId, AdNetwork adNetwork, Enums.UsageType usageType);

  void onLineItemFailed(String lineItemId, AdNetwork adNetwork, Enums.UsageType usageType);

  /**
   * ad is typed Object, so loaders of every ad format report through this single callback.
   */
  void onLineItemLoaded(Object ad, String lineItemId, AdNetwork adNetwork, LineItem lineItem, Enums.UsageType usageType);

  /**
   * loadError is an ad unit level LoadError, not an AdapterLoadError of a single line item.
   */
  void onNoFill(LoadError loadError, String message);
}
