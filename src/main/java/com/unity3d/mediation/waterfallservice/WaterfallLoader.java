package com.unity3d.mediation.waterfallservice;

import java.util.Map;

/** Loads one line item through an adapter and reports the outcome to the callback. */
public interface WaterfallLoader<T> {

  void loadLineItem(BlockingCallback callback, Map<String, String> lineItemData);
}
