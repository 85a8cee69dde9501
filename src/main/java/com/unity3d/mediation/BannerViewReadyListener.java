/*
 * When an adapter signals that its banner view is ready, hands that view and this listener's
 * stored load state to a BannerAdViewShowRunnable on the banner's executor. Nothing is shown on
 * the calling thread; this class only carries values from the load step to the show step.
 */
package com.unity3d.mediation;

import android.view.View;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

import java.util.concurrent.ExecutorService;

/**
 * Carries the state of one banner load, so the display step continues with the same waterfall,
 * configuration, tracking info, refresh delay and attempt number.
 */
public class BannerViewReadyListener implements IMediationBannerAd.OnBannerViewReadyListener {
    public final BannerAdView bannerView;
    public final Waterfall waterfall;
    public final Sdk.ConfigurationResponse configurationResponse;
    public final AdObjectData requestInfo;
    public final AdInfo trackingInfo;
    /**
     * Passed through unchanged to the show step; this class does not interpret it.
     */
    public final long refreshDelay;
    public final String requestId;
    public final int attemptCount;

    /**
     * Parameter order differs from the field order: attemptCount comes before requestId.
     */
    public BannerViewReadyListener(BannerAdView bannerView,
                            Waterfall waterfall,
                            Sdk.ConfigurationResponse configurationResponse,
                            AdObjectData requestInfo,
                            AdInfo trackingInfo,
                            long refreshDelay,
                            int attemptCount,
                            String requestId) {
        this.bannerView = bannerView;
        this.waterfall = waterfall;
        this.configurationResponse = configurationResponse;
        this.requestInfo = requestInfo;
        this.trackingInfo = trackingInfo;
        this.refreshDelay = refreshDelay;
        this.attemptCount = attemptCount;
        this.requestId = requestId;
    }

    @Override
    public void onBannerViewReady(View view) {
        // The listener itself goes into the runnable along with the view, so the show step can
        // reach the same BannerAdView through it.
        ExecutorService executor = bannerView.executor;
        executor.submit(
                new BannerAdViewShowRunnable(this,
                        view,
                        waterfall,
                        configurationResponse,
                        requestInfo,
                        trackingInfo,
                        refreshDelay,
                        attemptCount,
                        requestId));
    }
}
