package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;

/** Runs waterfalls in the background. */
public interface WaterfallHandler {

  /** Tries the line items in order on another thread and tells loadContext each step. */
  void loadWaterfall(
      LoadContext loadContext,
      AdapterFactory<?> adapterFactory,
      Waterfall waterfall,
      String adUnitId,
      String instantiationId,
      TrackingAdUnitFormat trackingAdUnitFormat,
      AdEventTracker.EventExtras eventExtras);
}
