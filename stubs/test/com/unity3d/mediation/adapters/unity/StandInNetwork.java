/*
 * Stand-in for one ad network's mediation adapters (the network UNITY, found by
 * MediationAdaptersManager in this package). No ad SDK behind it: loads answer from the line
 * item's parameters and a test triggers clicks, closes and rewards through the static members
 * here.
 *   Line item parameter "fill" = "false": load fails with NO_FILL.
 *   Line item parameter "show" = "fail": show fails with AD_NETWORK_ERROR.
 *   Init parameter "init" = "fail": initialization fails with UNKNOWN.
 */
package com.unity3d.mediation.adapters.unity;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdShowListener;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerListener;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError;

public final class StandInNetwork {
    public static final String ADAPTER_VERSION = "0.0.1-stand-in";
    public static final String SDK_VERSION = "0.0.1-stand-in";
    // What a filled ad reports as its source instance.
    public static final String AD_SOURCE_INSTANCE = "stand-in";

    // Token a header-bidding fetch answers with; null leaves the fetch unanswered.
    public static volatile String token = "stand-in-token";

    // Listener of the full-screen ad shown last, and of the banner that made its last impression.
    static volatile IMediationAdShowListener shownAd;
    static volatile IMediationBannerListener shownBanner;
    // True: every load fails with NO_FILL, whatever its line item says (a banner's refresh reuses its line items).
    public static volatile boolean noFill;

    private StandInNetwork() {
    }

    public static void click() {
        shownAd.onClicked();
    }

    public static void close() {
        shownAd.onClosed();
    }

    /** Grants a reward on the rewarded ad shown last. */
    public static void reward(final String type, final String amount) {
        ((IMediationRewardedShowListener) shownAd).onUserRewarded(new IMediationReward() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public String getAmount() {
                return amount;
            }
        });
    }

    public static void clickBanner() {
        shownBanner.onClicked();
    }

    /** Answers a load from the line item's "fill" parameter; true when it filled. */
    static boolean answerLoad(MediationAdapterConfiguration configuration, IMediationAdLoadListener listener) {
        if (noFill || "false".equals(configuration.parameters.get("fill"))) {
            listener.onFailed(AdapterLoadError.NO_FILL, "stand-in: no fill");
            return false;
        }
        listener.onLoaded();
        return true;
    }

    /** The interstitial and rewarded ad: shows by calling the listener, nothing is displayed. */
    static class FullScreenAd<L extends IMediationAdLoadListener, S extends IMediationAdShowListener> implements IMediationAd<L, S> {
        private final MediationAdapterConfiguration configuration;
        private volatile boolean loaded;

        FullScreenAd(MediationAdapterConfiguration configuration) {
            this.configuration = configuration;
        }

        @Override
        public void load(L listener) {
            loaded = answerLoad(configuration, listener);
        }

        @Override
        public void show(Activity activity, S listener) {
            if (!loaded) {
                listener.onFailed(AdapterShowError.AD_NOT_LOADED, "stand-in: not loaded");
            } else if ("fail".equals(configuration.parameters.get("show"))) {
                listener.onFailed(AdapterShowError.AD_NETWORK_ERROR, "stand-in: show failed");
            } else {
                // An ad shows once.
                loaded = false;
                shownAd = listener;
                listener.onShown();
                listener.onImpression();
            }
        }

        @Override
        public String getAdSourceInstance() {
            return AD_SOURCE_INSTANCE;
        }
    }
}
