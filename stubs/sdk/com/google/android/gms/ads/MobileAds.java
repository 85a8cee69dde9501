// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.MobileAds.
package com.google.android.gms.ads;

public class MobileAds {
    // The process-wide request settings; the stand-in's requests do not read them.
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        MobileAds.requestConfiguration = requestConfiguration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
