package com.unity3d.mediation;

import static com.unity3d.mediation.InterstitialAdTest.adUnit;
import static com.unity3d.mediation.InterstitialAdTest.lineItem;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Loads and shows the state, the rate limit, the configuration or the network refuse. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadErrorsTest {
    StandInServer server;
    Activity activity;
    /**
     * Every ad in a test shares this recorder, so its list interleaves all their callbacks in the
     * order they came.
     */
    final InterstitialAdTest.Recorder app = new InterstitialAdTest.Recorder();

    @Before
    public void start() throws Exception {
        server = TestSdk.server();
        // Four loads a minute per ad unit, one more than the library's default.
        server.sdkConfiguration = Sdk.InitializationResponse.SdkConfiguration.newBuilder()
                .setMaximumLoadAttemptsPerAdUnitIdCount(4).setMaximumLoadAttemptsTimeframeInMilliseconds(60000).build();
        // The SDK must finish starting before any ad is created, and the start reports complete
        // when it does.
        assertEquals("complete", TestSdk.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.adUnits.put("inter-1", adUnit("inter-1", Enums.AdUnitFormat.INTERSTITIAL, true,
                lineItem("li-1", Enums.AdNetworkName.UNITY)));
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void loadWhileLoadingIsRefusedAndLoadWhenLoadedAnswersLoaded() {
        InterstitialAd ad = new InterstitialAd(activity, "inter-1");

        ad.load(app);
        // A second load while the first is still in flight is refused at once, so its failure is
        // listed before the first load's result.
        ad.load(app);
        TestSdk.idleUntil(() -> app.has("loaded"));
        // A load on an ad that is already loaded answers loaded again, on the main thread.
        ad.load(app);

        assertEquals(List.of("failed AD_UNIT_LOADING on main", "loaded on main", "loaded on main"), app.events);
    }

    @Test
    public void loadPastTheServersRateLimitIsRefused() {
        InterstitialAd ad = new InterstitialAd(activity, "inter-1");

        ad.load(app);
        TestSdk.idleUntil(() -> app.has("loaded"));
        // Together with the first load, these make five loads within the minute. Loads on a loaded
        // ad still count, so the fifth goes past the limit of four.
        for (int i = 0; i < 4; i++) {
            ad.load(app);
        }

        assertEquals(List.of("loaded on main", "loaded on main", "loaded on main", "loaded on main",
                "failed TOO_MANY_LOAD_REQUESTS on main"), app.events);
    }

    @Test
    public void configurationOfAnotherFormatFailsWithNetworkError() {
        // The server now answers inter-1 with a REWARDED unit, so the interstitial gets a
        // configuration of the wrong format.
        server.adUnits.put("inter-1", adUnit("inter-1", Enums.AdUnitFormat.REWARDED, true,
                lineItem("li-1", Enums.AdNetworkName.UNITY)));
        InterstitialAd ad = new InterstitialAd(activity, "inter-1");

        ad.load(app);
        TestSdk.idleUntil(() -> app.has("failed"));

        assertEquals(List.of("failed NETWORK_ERROR on main"), app.events);
        // The failed load leaves the ad unloaded.
        assertEquals(AdState.UNLOADED, ad.getAdState());
    }

    @Test
    public void noFillFailsAndTheAdLoadsAgainLater() {
        server.adUnits.put("inter-1", adUnit("inter-1", Enums.AdUnitFormat.INTERSTITIAL, true,
                lineItem("li-1", Enums.AdNetworkName.UNITY, "fill", "false")));
        InterstitialAd ad = new InterstitialAd(activity, "inter-1");

        ad.load(app);
        TestSdk.idleUntil(() -> app.has("failed"));
        assertEquals(AdState.UNLOADED, ad.getAdState());
        // A filling configuration is put back, and the same ad object then loads successfully.
        server.adUnits.put("inter-1", adUnit("inter-1", Enums.AdUnitFormat.INTERSTITIAL, true,
                lineItem("li-1", Enums.AdNetworkName.UNITY)));
        ad.load(app);
        TestSdk.idleUntil(() -> app.has("loaded"));

        assertEquals(List.of("failed NO_FILL on main", "loaded on main"), app.events);
    }

    @Test
    public void showBeforeLoadFailsWithAdNotLoaded() {
        // Neither ad was loaded; show failures are recorded without a thread suffix and arrive
        // with no waiting.
        new InterstitialAd(activity, "inter-1").show(app);
        new RewardedAd(activity, "rew-1").show(app, null);

        assertEquals(List.of("failed show AD_NOT_LOADED", "failed show AD_NOT_LOADED"), app.events);
    }

    @Test
    public void adaptersShowFailureReachesTheListenerAndUnloads() {
        server.adUnits.put("inter-1", adUnit("inter-1", Enums.AdUnitFormat.INTERSTITIAL, true,
                lineItem("li-1", Enums.AdNetworkName.UNITY, "show", "fail")));
        server.adUnits.put("rew-1", adUnit("rew-1", Enums.AdUnitFormat.REWARDED, true,
                lineItem("li-1", Enums.AdNetworkName.UNITY, "show", "fail")));
        InterstitialAd interstitial = new InterstitialAd(activity, "inter-1");
        RewardedAd rewarded = new RewardedAd(activity, "rew-1");

        interstitial.load(app);
        rewarded.load(app);
        // The test waits until both loads have answered; both report loaded, so their order does
        // not affect the assertion.
        TestSdk.idleUntil(() -> app.events.size() == 2);
        interstitial.show(app);
        rewarded.show(app, null);

        assertEquals(List.of("loaded on main", "loaded on main", "failed show AD_NETWORK_ERROR", "failed show AD_NETWORK_ERROR"),
                app.events);
        // A failed show leaves each ad unloaded, so it has to be loaded again before it can be
        // shown.
        assertEquals(AdState.UNLOADED, interstitial.getAdState());
        assertEquals(AdState.UNLOADED, rewarded.getAdState());
    }
}
