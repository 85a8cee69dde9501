// Stand-in for the AppLovin MAX SDK: com.applovin.mediation.MaxAd.
package com.applovin.mediation;

import android.graphics.drawable.Drawable;

/**
 * A native ad made by the caller from its assets and revenue, and handed to
 * MaxNativeAdLoader.nextAd. The caller triggers its revenue event with {@link #payRevenue}.
 */
public class MaxAd {
    public final String title;
    public final String body;
    public final Drawable icon;
    public final Drawable media;
    public final String callToAction;
    // Revenue of one impression in USD.
    private final double revenue;
    // Set by the loader that delivered the ad.
    public MaxAdRevenueListener revenueListener;

    public MaxAd(String title, String body, Drawable icon, Drawable media, String callToAction, double revenue) {
        this.title = title;
        this.body = body;
        this.icon = icon;
        this.media = media;
        this.callToAction = callToAction;
        this.revenue = revenue;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    public void payRevenue() {
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(this);
        }
    }

    @Override
    public String toString() {
        return "MaxAd{title=" + title + ", revenue=" + revenue + "}";
    }
}
