package com.unity3d.mediation.waterfallservice;

import java.util.List;

/** The line items of one ad unit's configuration, in the order they are tried. */
public final class Waterfall {

  public final String id;
  public final List<LineItem> lineItems;

  public Waterfall(String id, List<LineItem> lineItems) {
    this.id = id;
    this.lineItems = lineItems;
  }
}
