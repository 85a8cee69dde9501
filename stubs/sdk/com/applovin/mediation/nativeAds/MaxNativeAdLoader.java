// Stand-in for the AppLovin MAX SDK: com.applovin.mediation.nativeAds.MaxNativeAdLoader.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Loads native ads into a template view. There is no ad network behind it: a load answers, on the
 * main looper, with the ad the caller put in {@link #nextAd}, or else fails with
 * {@link #nextErrorCode}. A click on a filled asset view is the ad's click.
 */
public class MaxNativeAdLoader {
    // The ad the next load delivers; null makes it fail.
    public static MaxAd nextAd;
    public static int nextErrorCode = 204; // no fill
    // The ad unit of the last load.
    public static String lastAdUnitId;

    private final String adUnitId;
    private MaxNativeAdListener nativeAdListener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    // The stand-in never retries, so no extra parameter changes anything.
    public void setExtraParameter(String key, String value) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd(final MaxNativeAdView view) {
        lastAdUnitId = adUnitId;
        final MaxAd ad = nextAd;
        final int errorCode = nextErrorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nativeAdListener == null) {
                    return; // destroyed meanwhile
                }
                if (ad == null) {
                    nativeAdListener.onNativeAdLoadFailed(adUnitId, new MaxError(errorCode, "No ad configured"));
                    return;
                }
                render(view, ad);
                ad.revenueListener = revenueListener;
                nativeAdListener.onNativeAdLoaded(view, ad);
            }
        });
    }

    private void render(MaxNativeAdView view, final MaxAd ad) {
        view.titleTextView.setText(ad.title);
        view.bodyTextView.setText(ad.body);
        view.iconImageView.setImageDrawable(ad.icon);
        view.callToActionButton.setText(ad.callToAction);
        ImageView media = new ImageView(view.getContext());
        media.setImageDrawable(ad.media);
        view.mediaContentViewGroup.addView(media);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdClicked(ad);
                }
            }
        };
        for (View asset : new View[]{view.titleTextView, view.bodyTextView, view.iconImageView, view.mediaContentViewGroup, view.callToActionButton}) {
            asset.setOnClickListener(click);
        }
    }

    public void destroy(MaxAd ad) {
        ad.revenueListener = null;
    }

    public void destroy() {
        nativeAdListener = null;
        revenueListener = null;
    }
}
