// Stand-in for the AppLovin MAX SDK: com.applovin.mediation.nativeAds.MaxNativeAdView.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The binder's template layout, inflated into this view; the loader fills its asset views.
 */
public class MaxNativeAdView extends FrameLayout {
    /**
     * Package-private fields stand in for the SDK view's getters, such as getTitleTextView.
     */
    final TextView titleTextView;
    final TextView bodyTextView;
    final ImageView iconImageView;
    final ViewGroup mediaContentViewGroup;
    final Button callToActionButton;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
        titleTextView = findViewById(binder.titleTextViewId);
        bodyTextView = findViewById(binder.bodyTextViewId);
        iconImageView = findViewById(binder.iconImageViewId);
        mediaContentViewGroup = findViewById(binder.mediaContentViewGroupId);
        callToActionButton = findViewById(binder.callToActionButtonId);
    }
}
