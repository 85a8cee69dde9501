/*
 * Describes one waterfall entry. A caller fills the public fields of a Builder, starting from its
 * defaults, and passes the Builder to the LineItem constructor, which copies the values into final
 * fields.
 */
package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;

import java.util.HashMap;
import java.util.Map;

/** Value type that holds all the data for a line of the waterfall */
public class LineItem {

  public final String id;
  public final AdNetwork adNetwork;
  public final Map<String, String> parameters;
  public final long timeoutMillis;
  public final long pubRev;
  public final String label;
  public final Enums.PubRevAccuracy pubRevAccuracy;
  public final String tag;
  public final Enums.LineItemPriority priority;
  public final Enums.UsageType usageType;

  /**
   * @param builder
   *            Builder object that contains all parameters
   */
  public LineItem(Builder builder) {
    this.id = builder.id;
    this.adNetwork = builder.adNetwork;
    // Copies the map, so later changes to the builder's map do not reach this item; a null map
    // would make the HashMap copy constructor throw NullPointerException.
    this.parameters = new HashMap<>(builder.parameters);
    this.pubRev = builder.pubRev;
    this.label = builder.label;
    this.pubRevAccuracy = builder.pubRevAccuracy;
    this.tag = builder.tag;
    this.priority = builder.priority;
    this.usageType = builder.usageType;
    this.timeoutMillis = builder.timeoutMillis;
  }

  public static class Builder {

    public String id;
    public AdNetwork adNetwork;
    public Map<String, String> parameters;
    public long timeoutMillis;
    public long weight;
    public long pubRev;
    public String label;
    public Enums.PubRevAccuracy pubRevAccuracy;
    public String tag;
    public Enums.LineItemPriority priority;
    public Enums.UsageType usageType;

    /**
     * pubRev starts at 0, and pubRevAccuracy and priority stay null unless the caller sets them.
     */
    public Builder() {
        this.id = "";
        this.adNetwork = AdNetwork.UNKNOWN;
        this.parameters = new HashMap<>();
        // LoadTask skips a line item with a negative timeout, so this default keeps items that
        // never set a timeout loadable.
        this.timeoutMillis = 30000L; // Default value.
        this.weight = 0;
        this.label = "";
        this.tag = "";
        this.usageType = Enums.UsageType.UNKNOWN_USAGE_TYPE;
    }
  }
}
