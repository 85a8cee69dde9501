// Stand-in for the Kakao AdFit SDK: com.kakao.adfit.ads.na.AdFitNativeAdLayout.
package com.kakao.adfit.ads.na;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views a binder fills with the ad's assets.
 */
public class AdFitNativeAdLayout {
    final AdFitNativeAdView containerView;
    final TextView titleView;
    final AdFitMediaView mediaView;
    final ImageView profileIconView;
    final Button callToActionButton;

    private AdFitNativeAdLayout(Builder builder) {
        containerView = builder.containerView;
        titleView = builder.titleView;
        mediaView = builder.mediaView;
        profileIconView = builder.profileIconView;
        callToActionButton = builder.callToActionButton;
    }

    public static class Builder {
        private final AdFitNativeAdView containerView;
        private TextView titleView;
        private AdFitMediaView mediaView;
        private ImageView profileIconView;
        private Button callToActionButton;

        public Builder(AdFitNativeAdView containerView) {
            this.containerView = containerView;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setMediaView(AdFitMediaView view) {
            mediaView = view;
            return this;
        }

        public Builder setProfileIconView(ImageView view) {
            profileIconView = view;
            return this;
        }

        public Builder setCallToActionButton(Button button) {
            callToActionButton = button;
            return this;
        }

        public AdFitNativeAdLayout build() {
            return new AdFitNativeAdLayout(this);
        }
    }
}
