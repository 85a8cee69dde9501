/*
 * Builds the banner's shared impression data and publishes it for the ad unit; ImpressionWaitTask
 * posts it after setting a fresh impression id and timestamp.
 */
package com.unity3d.mediation;

final class ImpressionPublishTask implements Runnable {

    private final BannerAdViewImpressionHandler impressionHandler;

    ImpressionPublishTask(BannerAdViewImpressionHandler impressionHandler) {
        this.impressionHandler = impressionHandler;
    }

    @Override
    public void run() {
        ImpressionEventPublisher.publish(
                impressionHandler.bannerView.adUnitId,
                impressionHandler.bannerView.impressionDataBuilder.build());
    }
}
