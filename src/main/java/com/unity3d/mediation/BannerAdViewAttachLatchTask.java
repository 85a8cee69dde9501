/*
 * Hands the loaded adapter ad to the banner on the main thread and then opens the latch that
 * BannerAdViewShowTask waits on for up to 10 seconds, so impression data is filled only after
 * setCurrentAd has run or the wait has timed out.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;

import java.util.concurrent.CountDownLatch;

final class BannerAdViewAttachLatchTask implements Runnable {

    private final BannerAdViewShowHandler showHandler;
    private final IMediationBannerAd bannerAd;
    private final CountDownLatch latch;

    BannerAdViewAttachLatchTask(BannerAdViewShowHandler showHandler, IMediationBannerAd bannerAd, CountDownLatch latch) {
        this.showHandler = showHandler;
        this.bannerAd = bannerAd;
        this.latch = latch;
    }

    @Override
    @SuppressWarnings("CheckResult")
    public void run() {
        showHandler.bannerView.setCurrentAd(bannerAd);
        latch.countDown();
    }
}
