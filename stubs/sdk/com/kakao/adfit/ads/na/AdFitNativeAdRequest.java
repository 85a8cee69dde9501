// Stand-in for the Kakao AdFit SDK: com.kakao.adfit.ads.na.AdFitNativeAdRequest.
package com.kakao.adfit.ads.na;

// The stand-in loader answers the same way whatever the request asks for.
public class AdFitNativeAdRequest {
    public static class Builder {
        public Builder setAdInfoIconPosition(AdFitAdInfoIconPosition position) {
            return this;
        }

        public Builder setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy policy) {
            return this;
        }

        public Builder setTestModeEnabled(boolean enabled) {
            return this;
        }

        public AdFitNativeAdRequest build() {
            return new AdFitNativeAdRequest();
        }
    }
}
