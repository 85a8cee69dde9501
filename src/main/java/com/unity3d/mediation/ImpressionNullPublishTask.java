/*
 * Publishes a null impression for the banner's ad unit; ImpressionWaitTask posts it to the main
 * thread when the configuration turned impression reporting off.
 */
package com.unity3d.mediation;

final class ImpressionNullPublishTask implements Runnable {

    private final BannerAdViewImpressionHandler impressionHandler;

    ImpressionNullPublishTask(BannerAdViewImpressionHandler impressionHandler) {
        this.impressionHandler = impressionHandler;
    }

    @Override
    public void run() {
        ImpressionEventPublisher
                .publish(impressionHandler.bannerView.adUnitId, null);
    }
}
