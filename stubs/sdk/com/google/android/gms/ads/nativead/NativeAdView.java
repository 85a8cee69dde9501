// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.nativead.NativeAdView.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The container of a native ad's asset views. Once the ad is set, a click on any registered asset
 * view is the ad's click, and the media view shows the ad's first image.
 */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private MediaView mediaView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final NativeAd nativeAd) {
        if (mediaView != null && !nativeAd.getImages().isEmpty()) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            mediaView.removeAllViews();
            mediaView.addView(image);
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd.adListener != null) {
                    nativeAd.adListener.onAdClicked();
                }
            }
        };
        for (View view : new View[]{headlineView, bodyView, iconView, callToActionView, mediaView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }
}
