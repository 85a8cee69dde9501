package com.unity3d.mediation;

import android.view.View;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

import java.util.concurrent.ExecutorService;

/**
 * Carries the state of one banner load, so the display step continues with the same waterfall,
 * configuration, tracking context, load time and attempt number.
 */
public class BannerViewReadyListener implements IMediationBannerAd.OnBannerViewReadyListener {
    public final BannerAdView bannerView;
    public final Waterfall waterfallCallback;
    public final Sdk.ConfigurationResponse configurationResponse;
    public final AdObjectData adapterProvider;
    public final AdInfo trackingContext;
    public final long loadTimeMillis;
    public final String adUnitId;
    public final int loadAttempt;

    /**
     * Parameter order differs from the field order: loadAttempt comes before adUnitId.
     */
    public BannerViewReadyListener(BannerAdView bannerView,
                            Waterfall waterfallCallback,
                            Sdk.ConfigurationResponse configurationResponse,
                            AdObjectData adapterProvider,
                            AdInfo trackingContext,
                            long loadTimeMillis,
                            int loadAttempt,
                            String adUnitId) {
        this.bannerView = bannerView;
        this.waterfallCallback = waterfallCallback;
        this.configurationResponse = configurationResponse;
        this.adapterProvider = adapterProvider;
        this.trackingContext = trackingContext;
        this.loadTimeMillis = loadTimeMillis;
        this.loadAttempt = loadAttempt;
        this.adUnitId = adUnitId;
    }

    /**
     * Display work is handed to the banner view's executor rather than done inside the adapter
     * callback. This method returns as soon as it is submitted.
     */
    @Override
    public void onBannerViewReady(View view) {
        ExecutorService executor = bannerView.executor;
        executor.submit(
                new BannerAdViewShowRunnable(this,
                        view,
                        waterfallCallback,
                        configurationResponse,
                        adapterProvider,
                        trackingContext,
                        loadTimeMillis,
                        loadAttempt,
                        adUnitId));
    }
}
