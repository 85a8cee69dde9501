// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.RequestConfiguration.
package com.google.android.gms.ads;

/**
 * Process-wide request settings; the adapters only ever set the defaults.
 */
public class RequestConfiguration {
    public static class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
