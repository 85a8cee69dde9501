// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.nativead.NativeAd.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad made by the caller from its assets (any may be null) and handed to AdLoader.nextAd.
 * The caller also triggers its paid events with {@link #paid}.
 */
public class NativeAd {
    private final String headline;
    private final String body;
    private final Image icon;
    private final List<Image> images = new ArrayList<>();
    private final String callToAction;
    private OnPaidEventListener paidEventListener;
    // Set by the AdLoader that delivered the ad; NativeAdView reports clicks to it.
    public AdListener adListener;

    public NativeAd(String headline, String body, Drawable icon, Drawable image, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.icon = icon == null ? null : new Image(icon);
        if (image != null) {
            images.add(new Image(image));
        }
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    // A paid event of valueMicros in USD, as the network would send after an impression.
    public void paid(long valueMicros) {
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(new AdValue(0, "USD", valueMicros));
        }
    }

    public void destroy() {
        paidEventListener = null;
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
