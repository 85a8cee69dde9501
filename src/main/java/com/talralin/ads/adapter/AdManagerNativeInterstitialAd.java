/*
 * Loads a Google Ad Manager native ad and shows it full screen in a translucent dialog, reporting
 * load, click, impression, paid value and close to the ICustomEventListener. loadAd checks for an
 * Activity context and an adunit_id, then requestAd loads one ad, marked non-personalized when
 * consent was denied. A loaded ad must pass isValidNativeAd before it is stored and the dialog is
 * constructed. The dialog fills its views from mNativeAd when it is first shown. destroy clears
 * the listener, dismisses the dialog and destroys the ad.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralin.ads.common.ADXGdprManager;
import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.gdpr.ADXGDPR;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Map;

public class AdManagerNativeInterstitialAd extends IntersCustomEvent {
    private static final String TAG = AdManagerNativeInterstitialAd.class.getSimpleName();

    private Activity mActivity;
    private AdManagerInterstitialDialog mDialog;
    private ICustomEventListener mCustomEventListener;
    private String mAdUnitId;
    /**
     * Set only when a loaded ad passes validation; the dialog reads its assets from here.
     */
    private NativeAd mNativeAd;

    /**
     * Requires a headline, a body, a non-empty image list whose first entry is non-null, and a
     * call to action. The icon is not required, and the dialog handles a missing one. An ad
     * complete except for its body is rejected.
     */
    private boolean isValidNativeAd(NativeAd nativeAd) {
        return !(nativeAd.getHeadline() == null || nativeAd.getBody() == null
                || nativeAd.getImages() == null || nativeAd.getImages().size() <= 0
                || nativeAd.getImages().get(0) == null || nativeAd.getCallToAction() == null);
    }

    private void requestAd() {
        ADXLogUtil.logAdapterEvent("AdManager", "NativeInterstitialAd", "Load");

        Bundle bundle = new Bundle();
        // getResultGDPR gives an index into ADXConsentState.values(); only the denied state adds
        // npa=1, the AdMob extra for non-personalized ads, and any other state leaves the bundle
        // empty.
        ADXGDPR.ADXConsentState consentState = ADXGDPR.ADXConsentState.values()[ADXGdprManager.getResultGDPR(mActivity)];
        if (consentState == ADXGDPR.ADXConsentState.ADXConsentStateDenied) {
            bundle.putString("npa", "1");
        }

        AdLoader.Builder builder = new AdLoader.Builder(mActivity, mAdUnitId);

        // Asks for a single image; validation only looks at the first one.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setRequestMultipleImages(false).build();

        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // A rejected ad is neither stored nor given a dialog, so a later show ends in
                // onAdFailedToShow.
                if (!isValidNativeAd(nativeAd)) {
                    ADXLogUtil.logAdapterEvent("AdManager", "NativeInterstitialAd", "Failure, The Google native ad ad is missing one or more required assets, failing request.");

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }
                    return;
                }

                ADXLogUtil.logAdapterEvent("AdManager", "NativeInterstitialAd", "Success");

                mNativeAd = nativeAd;

                // The SDK calls this for each paid event, separately from the impression reported
                // when the dialog is shown.
                mNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // getValueMicros is the revenue for this event in millionths of the
                        // currency unit; dividing by a million gives the amount, and multiplying
                        // by 1000 gives a per-thousand figure. For example, 2500 micros gives
                        // 0.0025 and an eCPM of 2.5.
                        double revenue = (double) adValue.getValueMicros() / 1000000;
                        double eCPM = revenue * 1000;

                        // The detailed line is built only when debug logging is on.
                        if (ADXLogUtil.isDebug()) {
                            StringBuilder logMessage = new StringBuilder();
                            logMessage.append("AdManager onPaidEvent - CurrencyCode : ").append(adValue.getCurrencyCode());
                            logMessage.append(", Revenue : ").append(revenue);
                            logMessage.append(", PrecisionType : ").append(adValue.getPrecisionType());
                            logMessage.append(", ecpm : ").append(eCPM);
                            ADXLogUtil.d(TAG, logMessage.toString());
                        }

                        if (mCustomEventListener != null) {
                            mCustomEventListener.onPaidEvent(eCPM);
                        }
                    }
                });

                // The dialog is only constructed here; its views are filled from mNativeAd in
                // onCreate, which Dialog runs on the first show.
                mDialog = new AdManagerInterstitialDialog(mActivity);

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();

                ADXLogUtil.logAdapterEvent("AdManager", "NativeInterstitialAd", "Click");

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ADXLogUtil.logAdapterEvent("AdManager", "NativeInterstitialAd", "Failure, " + loadAdError.getCode() + "(" + loadAdError.getMessage() + ")");

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onAdImpression() {
            }
        }).withNativeAdOptions(adOptions).build();

        AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();
        // The consent extras travel with the request under the AdMob adapter.
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

        // The process-wide request configuration is set again from the app's own, so settings the
        // app made (test devices, child-directed treatment) stay for this and later requests.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        adLoader.loadAd((AdRequest) requestBuilder.build());
    }

    /**
     * Works before any load: with mDialog and mNativeAd null, only the listener is cleared.
     */
    @Override
    public void destroy() {
        super.destroy();
        ADXLogUtil.d(TAG, ":::destroy:::");

        // Cleared first, so the dismiss below no longer reports onAdClosed.
        mCustomEventListener = null;

        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (mNativeAd != null) {
            mNativeAd.destroy();
            // Nulling it makes a repeated destroy skip the ad.
            mNativeAd = null;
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
        mActivity = (Activity) context;

        mAdUnitId = params.get("adunit_id");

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
     * If no valid ad was loaded, mDialog is null and the call throws NullPointerException, which
     * the catch turns into onAdFailedToShow.
     */
    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");

        try {
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AdManager", "NativeInterstitialAd", "Impression");

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdImpression();
                    }
                }
            });
            // Any dismissal, including the close button, reports onAdClosed while a listener is
            // set.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AdManager", "NativeInterstitialAd", "Closed");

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
     * Translucent full-screen dialog that places the stored native ad's assets into the
     * NativeAdView from its layout.
     */
    private class AdManagerInterstitialDialog extends Dialog {
        public AdManagerInterstitialDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        /**
         * Reads mNativeAd, which requestAd stores before it constructs the dialog.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.admob_native_interstitial_view);

            NativeAdView nativeAdView = findViewById(R.id.ad_native_adview);

            TextView textView = findViewById(R.id.ad_headline);
            textView.setText(mNativeAd.getHeadline());
            nativeAdView.setHeadlineView(textView);

            textView = findViewById(R.id.ad_body);
            textView.setText(mNativeAd.getBody());
            nativeAdView.setBodyView(textView);

            ImageView imageView = findViewById(R.id.ad_icon);
            // The icon is optional; without one, the image view is cleared.
            imageView.setImageDrawable(mNativeAd.getIcon() == null ? null : mNativeAd.getIcon().getDrawable());
            nativeAdView.setIconView(imageView);

            ((Button) findViewById(R.id.ad_cta)).setText(mNativeAd.getCallToAction());
            // The same button that shows the call-to-action text is registered as the clickable
            // call-to-action view.
            nativeAdView.setCallToActionView(findViewById(R.id.ad_cta));

            // The media view is registered without content; the SDK fills it once setNativeAd
            // runs.
            MediaView mediaView = findViewById(R.id.ad_media);
            nativeAdView.setMediaView(mediaView);

            // Called after every asset view is registered, so the SDK attaches the ad to the full
            // set of views.
            nativeAdView.setNativeAd(mNativeAd);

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
