/*
 * Holds the data of one impression for the app's listeners. Each field is copied from an
 * ImpressionDataBuilder, whose public fields are set directly. Every build() call makes a new
 * instance, so later changes to the builder do not reach records already built.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;

/**
 * What one shown ad earned and where it came from, as published to the app.
 */
public final class ImpressionData {
    public final String impressionId;
    /** Epoch milliseconds, as a decimal string. */
    public final String timestamp;
    public final String adUnitName;
    public final String adUnitId;
    public final String adUnitFormat;
    public final String placementId;
    public final String instanceId;
    public final String adSourceName;
    public final String adSourceInstance;
    public final String appVersion;
    public final String lineItemId;
    public final String lineItemAdUnitId;
    public final String lineItemPriority;
    /** ISO country code. */
    public final String country;
    public final String revenueAccuracy;
    /**
     * Set independently of revenueMicros; nothing here derives one from the other or keeps the two
     * consistent.
     */
    public final double revenue;
    public final long revenueMicros;

    /**
     * Package-private, so code outside the package gets instances only from
     * ImpressionDataBuilder.build(). Builder strings that were never set stay null, and the
     * numbers stay 0.
     */
    ImpressionData(ImpressionDataBuilder builder) {
        this.impressionId = builder.impressionId;
        this.timestamp = builder.timestamp;
        this.adUnitName = builder.adUnitName;
        this.adUnitId = builder.adUnitId;
        this.adUnitFormat = builder.adUnitFormat;
        this.placementId = builder.placementId;
        this.instanceId = builder.instanceId;
        this.adSourceName = builder.adSourceName;
        this.adSourceInstance = builder.adSourceInstance;
        this.appVersion = builder.appVersion;
        this.lineItemId = builder.lineItemId;
        this.lineItemAdUnitId = builder.lineItemAdUnitId;
        this.lineItemPriority = builder.lineItemPriority;
        this.country = builder.country;
        this.revenueAccuracy = builder.revenueAccuracy;
        this.revenue = builder.revenue;
        this.revenueMicros = builder.revenueMicros;
    }

    /**
     * Filled by a load and stamped by each impression; build() takes a snapshot.
     */
    public static class ImpressionDataBuilder {
        public String impressionId;
        public String timestamp;
        public String adUnitName;
        public String adUnitId;
        public String adUnitFormat;
        public String placementId;
        public String instanceId;
        public String adSourceName;
        public String adSourceInstance;
        public String appVersion;
        public String lineItemId;
        public String lineItemAdUnitId;
        public String lineItemPriority;
        public String country;
        public String revenueAccuracy;
        public double revenue;
        public long revenueMicros;

        /**
         * Stores the enum constant's name() string, not the enum itself. Passing null throws
         * NullPointerException.
         */
        public void setAdUnitFormat(Enums.AdUnitFormat adUnitFormat) {
            this.adUnitFormat = adUnitFormat.name();
        }

        /**
         * Takes a snapshot of the builder's current values. The same builder can then be stamped
         * again for the next impression without changing this result.
         */
        public ImpressionData build() {
            return new ImpressionData(this);
        }
    }
}
