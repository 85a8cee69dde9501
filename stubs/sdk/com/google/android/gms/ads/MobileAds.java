// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.MobileAds.
package com.google.android.gms.ads;

public class MobileAds {
    // No request here reads process-wide settings, so they are not kept.
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
