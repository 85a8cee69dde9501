package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.waterfallservice.LineItem;
import com.unity3d.mediation.waterfallservice.Waterfall;

/**
 * The result of one banner waterfall run (first load or refresh): a fill is shown, no fill goes
 * to the banner's failure handling.
 */
public class BannerAdViewShowHandler implements WaterfallResultListener {

    public final BannerAdView bannerView;
    public final Waterfall waterfall;
    public final Sdk.ConfigurationResponse response;
    public final AdObjectData requestInfo;
    public final AdInfo trackingInfo;
    /** The configured refresh rate in milliseconds; zero or less means no refresh. */
    public final long refreshDelay;
    /** The request id of the load this run belongs to. */
    public final String requestId;
    /** 1 for the first load, above 1 for a refresh. */
    public final int attemptCount;

    public BannerAdViewShowHandler(BannerAdView bannerView, Waterfall waterfall, Sdk.ConfigurationResponse response, AdObjectData requestInfo, AdInfo trackingInfo, long refreshDelay, String requestId, int attemptCount) {
        this.bannerView = bannerView;
        this.waterfall = waterfall;
        this.response = response;
        this.requestInfo = requestInfo;
        this.trackingInfo = trackingInfo;
        this.refreshDelay = refreshDelay;
        this.requestId = requestId;
        this.attemptCount = attemptCount;
    }

    @Override
    public void onAdLoaded(Object ad, LineItem winningLineItem) {
        bannerView.loadedAdData.set(winningLineItem);
        // The show task waits for the main thread, so it runs on the banner's executor.
        bannerView.executor.submit(new BannerAdViewShowTask(this, (IMediationBannerAd) ad, winningLineItem, response, waterfall, requestInfo, trackingInfo, requestId, refreshDelay, attemptCount));
    }

    @Override
    public void onLoadFailed(LoadError loadError, String message) {
        bannerView.handleAdFailure(waterfall, response, requestInfo, trackingInfo, refreshDelay, attemptCount, loadError, message);
    }
}
