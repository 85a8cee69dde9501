/*
 * Loads one AppLovin MAX native ad into a view built from a layout template and shows it full
 * screen in a translucent dialog, acting as an interstitial. loadAd stores the listener, checks
 * the context and resolves the ad unit id, then requestAd replaces any earlier loader and starts a
 * load. The loader's callbacks keep the rendered view and the ad, build the dialog, and report
 * clicks, revenue and results. show attaches impression and close reporting and displays the
 * dialog, whose onCreate places the view. destroy clears the listener, dismisses the dialog and
 * frees the ad and the loader.
 */
package com.talralin.ads.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.Map;

public class AppLovinNativeInterstitialAd extends IntersCustomEvent {
    private static final String TAG = AppLovinNativeInterstitialAd.class.getSimpleName();

    private Activity mActivity;
    private String mAdUnitId;

    /**
     * Each ad this loader produced is released with destroy(ad) before the loader itself is
     * destroyed, both in requestAd and in destroy.
     */
    private MaxNativeAdLoader mNativeAdLoader;
    private MaxAd mNativeAd;

    private ICustomEventListener mCustomEventListener;
    /**
     * The view that the loader filled with the ad's assets; the dialog moves it into its container
     * when first shown.
     */
    private MaxNativeAdView mNativeAdView;
    private AppLovinInterstitialDialog mDialog;

    /**
     * Maps the template's view ids to the asset slots the loader fills. A new view is made for
     * each request and passed to loadAd.
     */
    private MaxNativeAdView createNativeAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.applovin_native_template)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setIconImageViewId(R.id.ad_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setOptionsContentViewGroupId(R.id.ad_options)
                .setCallToActionButtonId(R.id.ad_cta)
                .build();

        return new MaxNativeAdView(binder, mActivity);
    }

    private void requestAd() {
        ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Load");

        // A reload on this adapter first releases the previous loader and the ad it holds.
        if (mNativeAdLoader != null) {
            if (mNativeAd != null) {
                mNativeAdLoader.destroy(mNativeAd);
                mNativeAd = null;
            }
            mNativeAdLoader.destroy();
        }
        mNativeAdLoader = new MaxNativeAdLoader(mAdUnitId, mActivity);
        // The extra is passed as the string "true" and asks the SDK to turn off automatic retries
        // for this loader.
        mNativeAdLoader.setExtraParameter("disable_auto_retries", "true");
        mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Success");

                // A repeated load on the same loader replaces the held ad, so the old one is
                // released first. mNativeAdView and mDialog are replaced as well.
                if (mNativeAd != null) {
                    mNativeAdLoader.destroy(mNativeAd);
                }

                mNativeAd = maxAd;

                mNativeAdView = maxNativeAdView;

                // The dialog is only built here. Nothing is displayed until show() is called, and
                // onCreate attaches mNativeAdView at that point.
                mDialog = new AppLovinInterstitialDialog(mActivity);

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Failure, " + maxError.getCode() + "(" + maxError.getMessage() + ")");

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd maxAd) {
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }

                ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Click");
            }
        });

        mNativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // The revenue is multiplied by 1000 to give a per-thousand value; for example,
                // 0.003 becomes an ecpm of 3.0.
                double revenue = ad.getRevenue();
                double ecpm = revenue * 1000;

                if (ADXLogUtil.isDebug()) {
                    ADXLogUtil.d(TAG, "AppLovin onAdRevenuePaid - " + ad);
                    ADXLogUtil.d(TAG, "AppLovin onAdRevenuePaid - Revenue : " + revenue + ", RevenuePrecision : " + ad.getRevenuePrecision() + ", ecpm : " + ecpm);
                }

                if (mCustomEventListener != null) {
                    mCustomEventListener.onPaidEvent(ecpm);
                }
            }
        });

        mNativeAdLoader.loadAd(createNativeAdView());
    }

    @Override
    public void destroy() {
        super.destroy();

        ADXLogUtil.d(TAG, ":::destroy:::");

        // Clearing the listener before dismissing means the dismiss listener reports no onAdClosed
        // after destroy.
        mCustomEventListener = null;

        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (mNativeAdLoader != null) {
            if (mNativeAd != null) {
                mNativeAdLoader.destroy(mNativeAd);
                mNativeAd = null;
            }

            mNativeAdLoader.destroy();
            mNativeAdLoader = null;
        }
    }

    @Override
    public void loadAd(Context context, Map<String, String> adapterInformation, ICustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + adapterInformation);

        mCustomEventListener = customEventListener;

        if (context == null) {
            Log.d(TAG, "Context cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        if (!(context instanceof Activity)) {
            Log.d(TAG, "An Activity Context is required.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        mActivity = (Activity) context;

        mAdUnitId = adapterInformation.get("adunit_id");

        // For example, a map holding only zone_id=abc makes abc the ad unit id. If both keys are
        // missing or empty, the request is refused with onAdError.
        if (TextUtils.isEmpty(mAdUnitId)) {
            // 유닛 아이디가 없는경우 zone_id 로 확인
            mAdUnitId = adapterInformation.get("zone_id");
        }

        if (TextUtils.isEmpty(mAdUnitId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
        } else {
            requestAd();
        }
    }

    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");

        // A show before any successful load leaves mDialog null. The exception is caught and
        // reported as onAdFailedToShow.
        try {
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Impression");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdImpression();
                    }
                }
            });

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Closed");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdClosed();
                    }

                }
            });

            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

            if (mCustomEventListener != null) {
                mCustomEventListener.onAdFailedToShow();
            }
        }
    }

    private class AppLovinInterstitialDialog extends Dialog {
        public AppLovinInterstitialDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.applovin_native_interstitial_view);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The ad view is stretched to match its container so that the ad covers the dialog.
            mNativeAdView.setLayoutParams(layoutParams);

            RelativeLayout adContainer = findViewById(R.id.ad_container);
            // Clearing the container first leaves the ad view as its only child.
            adContainer.removeAllViews();
            adContainer.addView(mNativeAdView);

            findViewById(R.id.btn_close_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing fires the dismiss listener set in show(), which reports
                    // onAdClosed.
                    dismiss();
                }
            });
        }
    }
}
