/*
 * Reports a banner impression once the current load has finished: it waits up to 10 seconds on the
 * load latch that BannerAdViewShowRunnable or BannerAdViewLoadResultTask opens, then sends
 * impression and ad-shown events with the same stored values and publishes impression data or null
 * on the main thread. A timeout or interrupt only logs.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.logger.Logger;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class ImpressionWaitTask implements Runnable {

    private final BannerAdViewImpressionHandler impressionHandler;

    ImpressionWaitTask(BannerAdViewImpressionHandler impressionHandler) {
        this.impressionHandler = impressionHandler;
    }

    @Override
    public void run() {
        try {
            CountDownLatch loadLatch = impressionHandler.bannerView.loadLatch;
            // A null latch means no load has set one, so events go out at once; a false await
            // result means the 10-second wait timed out.
            if (loadLatch == null
                    || loadLatch.await(10, TimeUnit.SECONDS)) {
                BannerAdView bannerView = impressionHandler.bannerView;
                bannerView.adTracker.onLineItemImpression(
                        bannerView.lineItemId.get(),
                        bannerView.adNetwork.get(),
                        bannerView.adInfo.get(),
                        bannerView.adUnitId,
                        bannerView.requestId.get(),
                        bannerView.usageType.get(),
                        bannerView.attemptCount.get());

                bannerView.adTracker.onLineItemAdShown(
                        bannerView.lineItemId.get(),
                        bannerView.adNetwork.get(),
                        bannerView.adInfo.get(),
                        bannerView.adUnitId,
                        bannerView.requestId.get(),
                        bannerView.usageType.get(),
                        bannerView.attemptCount.get());

                if (bannerView.impressionReportingEnabled) {
                    // A new random id per impression; the timestamp is epoch milliseconds as a
                    // decimal string.
                    bannerView.impressionDataBuilder.impressionId = UUID.randomUUID().toString();
                    bannerView.impressionDataBuilder.timestamp = String.valueOf(new Date().getTime());
                    bannerView.mainThreadExecutor.post(new ImpressionPublishTask(impressionHandler));
                } else {
                    bannerView.mainThreadExecutor.post(new ImpressionNullPublishTask(impressionHandler));
                }
            } else {
                Logger.info("Impression unable to be called.");
            }
        } catch (InterruptedException ignore) {
            Logger.info("Impression unable to be called.");
            // Restores the interrupt flag after logging.
            Thread.currentThread().interrupt();
        }
    }
}
