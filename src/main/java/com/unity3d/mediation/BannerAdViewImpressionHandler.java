package com.unity3d.mediation;

/**
 * The banner's ad events: BannerLoadListener sends impressions to ImpressionWaitTask through this
 * handler's banner, and clicks here.
 */
public class BannerAdViewImpressionHandler implements BannerEventListener {

    public final BannerAdView bannerView;

    public BannerAdViewImpressionHandler(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void onClicked() {
        // BannerAdViewClickNotifier needs a listener, so it is posted only when one is set.
        if (bannerView.listener != null) {
            bannerView.mainThreadExecutor.post(new BannerAdViewClickNotifier(this));
        }
        bannerView.executor.submit(new BannerAdViewTrackingTask(bannerView));
        bannerView.executor.submit(new BannerAdViewClickReportTask(this));
    }
}
