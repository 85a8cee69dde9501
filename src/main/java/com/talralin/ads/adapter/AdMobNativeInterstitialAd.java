/*
 * Loads a single AdMob native ad and shows it full screen in a translucent dialog, acting as an
 * interstitial for the IntersCustomEvent contract. loadAd checks the context and ad unit id, then
 * requestAd builds an AdLoader whose callbacks keep the ad, create the dialog and report to the
 * stored ICustomEventListener. show must come after a successful load, because it attaches show
 * and dismiss listeners to the dialog created there. The dialog's onCreate binds the held ad's
 * assets into the NativeAdView when the dialog is first displayed. destroy drops the listener,
 * dismisses the dialog and releases the ad.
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
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Map;

public class AdMobNativeInterstitialAd extends IntersCustomEvent {
    private static final String TAG = "AdMobNativeInterstitialAd";

    /**
     * The Activity from loadAd hosts both the AdLoader and the dialog, which is why loadAd rejects
     * a plain Context.
     */
    private Activity mActivity;
    private String mAdUnitId;

    /**
     * Set only when a loaded ad passes isValidNativeAd. The dialog reads it in onCreate, so it has
     * to be non-null when the dialog is first shown.
     */
    private NativeAd mNativeAd;
    /**
     * Created once per successful load and null until then. A show before any load therefore
     * throws inside show's try block and is reported as a failed show.
     */
    private AdMobInterstitialDialog mDialog;
    private ICustomEventListener mCustomEventListener;

    /**
     * Checks the assets that the dialog layout fills without checking: headline, body, at least
     * one non-null image, and a call to action. The icon is not required because onCreate handles
     * a missing one. An ad with an empty image list fails here and is reported as an error instead
     * of as loaded.
     */
    private boolean isValidNativeAd(NativeAd nativeAd) {
        return nativeAd.getHeadline() != null
                && nativeAd.getBody() != null
                && nativeAd.getImages() != null
                && nativeAd.getImages().size() > 0
                && nativeAd.getImages().get(0) != null
                && nativeAd.getCallToAction() != null;
    }

    private void requestAd() {
        ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Load");

        Bundle bundle = new Bundle();
        // getResultGDPR returns an index into ADXConsentState's values. Only the denied state adds
        // npa=1, so every other state sends an ordinary request.
        if (ADXGDPR.ADXConsentState.values()[ADXGdprManager.getResultGDPR(mActivity)] == ADXGDPR.ADXConsentState.ADXConsentStateDenied) {
            bundle.putString("npa", "1");
        }

        AdLoader.Builder builder = new AdLoader.Builder(mActivity, mAdUnitId);

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        // Only one image is requested, which matches the single image that isValidNativeAd checks.
        adOptionsBuilder.setRequestMultipleImages(false);

        NativeAdOptions adOptions = adOptionsBuilder.build();

        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad with missing assets is handled like a load failure and is not stored, so
                // mNativeAd and mDialog keep whatever an earlier load left.
                if (!isValidNativeAd(nativeAd)) {
                    ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Failure, The Google native ad ad is missing one or more required assets, failing request.");

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }

                    return;
                }

                ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Success");

                mNativeAd = nativeAd;
                mNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // AdMob reports value in micros. For example, 2,500 micros gives 0.0025 in
                        // revenue and 2.5 as the per-thousand figure passed on as ecpm.
                        double revenue = adValue.getValueMicros() / 1000000d;
                        double ecpm = revenue * 1000;
                        if (ADXLogUtil.isDebug()) {
                            ADXLogUtil.d(TAG, "AdMob onPaidEvent - CurrencyCode : " + adValue.getCurrencyCode() + ", Revenue : " + revenue + ", PrecisionType : " + adValue.getPrecisionType() + ", ecpm : " + ecpm);
                        }

                        if (mCustomEventListener != null) {
                            mCustomEventListener.onPaidEvent(ecpm);
                        }
                    }
                });

                // The dialog is built here but not shown. Its onCreate, and with it the view
                // binding, runs on the first show().
                mDialog = new AdMobInterstitialDialog(mActivity);

                // onAdLoaded is sent only after mNativeAd and mDialog are set, so a show()
                // triggered from this callback finds both ready.
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Failure, " + loadAdError.getCode() + "(" + loadAdError.getMessage() + ")");

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            // Impressions are reported from the dialog's show listener in show(), not from here.
            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Click");

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
            }
        })
                .withNativeAdOptions(adOptions)
                .build();

        AdRequest.Builder adRequest = new AdRequest.Builder();
        // Pass the non-personalized ads flag along with the request
        adRequest.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

        // MobileAds.setRequestConfiguration is process-wide, so it is set again from the app's own
        // configuration, keeping what the app set for every later AdMob request.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Loading is asynchronous, and results arrive through the listeners built above.
        adLoader.loadAd(adRequest.build());
    }

    @Override
    public void destroy() {
        super.destroy();

        ADXLogUtil.d(TAG, ":::destroy:::");

        // The listener is cleared before the dialog is dismissed. The dismiss listener then finds
        // it null, so no onAdClosed reaches the caller after destroy.
        mCustomEventListener = null;

        if (mDialog != null) {
            mDialog.dismiss();
        }

        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void loadAd(Context context, Map<String, String> adapterInformation, ICustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + adapterInformation);

        // The listener is stored before any check so that each rejection below can still report
        // onAdError.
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

        // For example, a map without adunit_id, or with an empty value for it, fails
        // TextUtils.isEmpty and ends in onAdError without a request.
        mAdUnitId = adapterInformation.get("adunit_id");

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

        // Both listeners are set again on every call, replacing earlier ones. Any exception,
        // including a null mDialog when no ad has loaded, is turned into onAdFailedToShow.
        try {
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Impression");

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdImpression();
                    }

                }
            });

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Closed");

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

    private class AdMobInterstitialDialog extends Dialog {
        public AdMobInterstitialDialog(Context context) {
            // The translucent, title-less theme lets the full-screen layout sit over the current
            // Activity like an interstitial.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each asset view is registered on the NativeAdView so that the SDK can track clicks
            // and impressions on it.
            setContentView(R.layout.admob_native_interstitial_view);

            NativeAdView adView = findViewById(R.id.ad_native_adview);

            TextView headline = findViewById(R.id.ad_headline);
            headline.setText(mNativeAd.getHeadline());
            adView.setHeadlineView(headline);

            TextView body = findViewById(R.id.ad_body);
            body.setText(mNativeAd.getBody());
            adView.setBodyView(body);

            ImageView icon = findViewById(R.id.ad_icon);
            // The icon is optional, so a missing one leaves the image view empty instead of
            // failing.
            icon.setImageDrawable(mNativeAd.getIcon() == null ? null : mNativeAd.getIcon().getDrawable());
            adView.setIconView(icon);

            Button cta = findViewById(R.id.ad_cta);
            cta.setText(mNativeAd.getCallToAction());
            adView.setCallToActionView(cta);

            MediaView mediaView = findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // setNativeAd is called after every asset view is registered, so the SDK sees the full
            // set of views when it attaches the ad.
            adView.setNativeAd(mNativeAd);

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
