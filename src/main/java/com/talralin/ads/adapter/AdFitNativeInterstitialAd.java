/*
 * Loads an AdFit native ad and shows it full screen in a translucent dialog, reporting each stage
 * to the ICustomEventListener. loadAd checks for an Activity context, reads app_code, ecpm and
 * test_mode from params and calls requestAd. A successful load only constructs the dialog; the ad
 * is bound to its views in onCreate, which Dialog runs on the first show. show attaches the show
 * and dismiss listeners before displaying it. destroy clears the listener, dismisses the dialog
 * and unbinds the ad. loadAd must succeed before show, because show works through mDialog.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.kakao.adfit.ads.na.AdFitAdInfoIconPosition;
import com.kakao.adfit.ads.na.AdFitMediaView;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLayout;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.kakao.adfit.ads.na.AdFitNativeAdView;
import com.kakao.adfit.ads.na.AdFitVideoAutoPlayPolicy;

import java.util.Map;

public class AdFitNativeInterstitialAd extends IntersCustomEvent {
    private static final String TAG = AdFitNativeInterstitialAd.class.getSimpleName();

    private Activity mActivity;
    /**
     * Null until a load succeeds; it also carries the binder that destroy unbinds.
     */
    private AdFitInterstitialDialog mDialog;
    private ICustomEventListener mCustomEventListener;
    private String mAdUnitId;
    /**
     * Reset to false on every loadAd before params are read.
     */
    private boolean testMode;

    /**
     * Parsed from the ecpm param and reported as the paid value on every show; it keeps its
     * previous value (0.0 at first) when the param is missing or unparsable.
     */
    private double mEcpm;

    /**
     * Requests one native ad with the info icon at top right, no video autoplay and the current
     * test flag. The outcome arrives through the listener: success builds the dialog and reports
     * onAdLoaded; failure reports onAdError, and the SDK error code is only logged.
     */
    private void requestAd() {
        ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Load");

        AdFitNativeAdLoader adLoader = AdFitNativeAdLoader.create(mActivity, mAdUnitId);
        AdFitNativeAdRequest adRequest = new AdFitNativeAdRequest.Builder()
                .setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP)
                .setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.NONE)
                .setTestModeEnabled(testMode)
                .build();

        adLoader.loadAd(adRequest, new AdFitNativeAdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdFitNativeAdBinder binder) {
                ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Success");
                // The binder is only stored here; it is attached to the views later, in the
                // dialog's onCreate.
                mDialog = new AdFitInterstitialDialog(mActivity, binder);
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(int errorCode) {
                ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Failure, " + errorCode);

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        ADXLogUtil.d(TAG, ":::destroy:::");

        // The listener is cleared before dismissing, so the dismiss listener's null check stops
        // onAdClosed from being reported during teardown.
        mCustomEventListener = null;

        if (mDialog != null) {
            mDialog.dismiss();
            // Detaches the ad from the layout that onCreate bound it to.
            mDialog.adFitNativeAdBinder.unbind();
        }
    }

    @Override
    public void loadAd(Context context, Map<String, String> params, ICustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + params);

        // Stored before the checks so the early failures below can still be reported.
        mCustomEventListener = customEventListener;

        if (context == null) {
            Log.d(TAG, "Context cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        } else if (!(context instanceof Activity)) {
            Log.d(TAG, "An Activity Context is required.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }
        // The Activity serves as the loader's context and the dialog's context.
        mActivity = (Activity) context;

        mAdUnitId = params.get("app_code");

        // A missing ecpm yields null, which parseDouble rejects with an exception; the trace is
        // printed and the load continues. For example, "1.5" gives 1.5.
        try {
            mEcpm = Double.parseDouble(params.get("ecpm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        testMode = false;
        if (params.containsKey("test_mode")) {
            // Only the text "true", in any letter case, turns test mode on.
            testMode = Boolean.parseBoolean(params.get("test_mode"));
        }

        // isEmpty covers both a missing key (null) and an empty value.
        if (TextUtils.isEmpty(mAdUnitId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        requestAd();
    }

    /**
     * If no load has succeeded, mDialog is null and the call throws NullPointerException, which
     * the catch turns into onAdFailedToShow.
     */
    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");

        try {
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Impression");

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdImpression();
                        // The ecpm taken from params is reported together with each impression.
                        mCustomEventListener.onPaidEvent(mEcpm);
                    }
                }
            });
            // Any dismissal, including the close button in onCreate, reports onAdClosed while a
            // listener is set.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Closed");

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

    /**
     * Translucent full-screen dialog that lays out the AdFit views and binds the ad when it is
     * first created.
     */
    private class AdFitInterstitialDialog extends Dialog {
        private AdFitNativeAdBinder adFitNativeAdBinder;

        public AdFitInterstitialDialog(Context context, AdFitNativeAdBinder binder) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            adFitNativeAdBinder = binder;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.adfit_native_interstitial_view);

            // The ad view is created in code, then wrapped around the inflated container below so
            // the bound views end up inside it.
            AdFitNativeAdView adFitNativeAdView = new AdFitNativeAdView(mActivity);
            TextView titleView = findViewById(R.id.ad_headline);
            ImageView profileIconView = findViewById(R.id.ad_icon);
            Button callToActionButton = findViewById(R.id.ad_cta);
            FrameLayout frameLayout = findViewById(R.id.ad_media);
            AdFitMediaView adFitMediaView = new AdFitMediaView(mActivity);
            // Clears whatever the layout put in the media slot so it holds only the AdFit media
            // view.
            frameLayout.removeAllViews();
            frameLayout.addView(adFitMediaView);

            AdFitNativeAdLayout layout = new AdFitNativeAdLayout.Builder(adFitNativeAdView)
                    .setTitleView(titleView)
                    .setMediaView(adFitMediaView)
                    .setProfileIconView(profileIconView)
                    .setCallToActionButton(callToActionButton)
                    .build();

            // Binding ties the title, media, icon and call-to-action views to the ad through the
            // layout built above.
            adFitNativeAdBinder.bind(layout);

            FrameLayout adfitRootLayout = findViewById(R.id.ad_native_root);

            adFitNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout adfitChildLayout = findViewById(R.id.ad_native_container);
            // A View can have only one parent, so the container leaves the root before it is added
            // to the ad view; the ad view then fills the root in its place.
            adfitRootLayout.removeView(adfitChildLayout);
            adFitNativeAdView.addView(adfitChildLayout);
            adfitRootLayout.addView(adFitNativeAdView);

            // Clicks are reported only while a listener is set, because destroy nulls it.
            adFitNativeAdBinder.setOnAdClickListener(new AdFitNativeAdBinder.OnAdClickListener() {
                @Override
                public void onAdClicked(View view) {
                    ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Click");

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdClicked();
                    }
                }
            });

            // Dismissing here triggers the dismiss listener that show attached.
            findViewById(R.id.btn_close_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
