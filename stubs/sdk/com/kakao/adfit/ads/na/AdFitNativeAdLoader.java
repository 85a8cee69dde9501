// Stand-in for the Kakao AdFit SDK: com.kakao.adfit.ads.na.AdFitNativeAdLoader.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads one native ad. There is no ad network behind it: a load answers, on the main looper, with
 * the ad the caller put in {@link #nextAd}, or else fails with {@link #nextErrorCode}.
 */
public class AdFitNativeAdLoader {
    // The ad the next load delivers; null makes it fail.
    public static AdFitNativeAdBinder nextAd;
    public static int nextErrorCode = 302; // no ad
    // The ad unit of the last load.
    public static String lastAdUnitId;

    private final String adUnitId;

    private AdFitNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static AdFitNativeAdLoader create(Context context, String adUnitId) {
        return new AdFitNativeAdLoader(adUnitId);
    }

    public void loadAd(AdFitNativeAdRequest request, final AdLoadListener listener) {
        lastAdUnitId = adUnitId;
        final AdFitNativeAdBinder ad = nextAd;
        final int errorCode = nextErrorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onAdLoadError(errorCode);
                } else {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public interface AdLoadListener {
        void onAdLoaded(AdFitNativeAdBinder binder);

        void onAdLoadError(int errorCode);
    }
}
