/*
 * Sends a banner click to the event reporter with the ad unit, instantiation id and diagnostics
 * extras, plus the ad network, usage type and line item id that BannerAdViewShowTask stored for
 * the current ad; a click before any show reports whatever those holders contain then.
 */
package com.unity3d.mediation;

final class BannerAdViewClickReportTask implements Runnable {

    private final BannerAdViewImpressionHandler impressionHandler;

    BannerAdViewClickReportTask(BannerAdViewImpressionHandler impressionHandler) {
        this.impressionHandler = impressionHandler;
    }

    @Override
    public void run() {
        impressionHandler.bannerView.eventReporter.reportBannerClicked(
                BannerAdView.getTrackingAdUnit(impressionHandler.bannerView),
                BannerAdView.getInstantiationId(impressionHandler.bannerView),
                impressionHandler.bannerView.adNetwork.get(),
                impressionHandler.bannerView.usageType.get(),
                impressionHandler.bannerView.lineItemId.get(),
                impressionHandler.bannerView.getDiagnosticsEventExtras());
    }
}
