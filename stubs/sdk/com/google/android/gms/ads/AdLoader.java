// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.AdLoader.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Loads one native ad. There is no ad network behind it: a load answers, on the main looper, with
 * the ad the caller put in {@link #nextAd}, or else fails with {@link #nextErrorCode}.
 */
public class AdLoader {
    // The ad the next load delivers; null makes it fail.
    public static NativeAd nextAd;
    public static int nextErrorCode = 3; // no fill
    // The last request loaded, with the ad unit it was for.
    public static AdRequest lastRequest;
    public static String lastAdUnitId;

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        lastRequest = adRequest;
        lastAdUnitId = adUnitId;
        final NativeAd ad = nextAd;
        final int errorCode = nextErrorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    adListener.onAdFailedToLoad(new LoadAdError(errorCode, "No ad configured"));
                } else {
                    ad.adListener = adListener;
                    nativeAdListener.onNativeAdLoaded(ad);
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
