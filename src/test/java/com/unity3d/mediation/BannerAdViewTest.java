package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.mediation.adapters.unity.StandInNetwork;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.v2.proto.LineItemAction;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The banner job: load and show, impression, click, refresh, pause/resume, failures, destroy. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    private static final String AD_UNIT = "banner-unit";
    // The refresh rate the server configures; the clock is Robolectric's, advanced by the tests.
    private static final long REFRESH = 1000;

    private StandInServer server;
    private ActivityController<Activity> controller;
    private FrameLayout layout;
    private BannerAdView banner;
    /**
     * The list is copy-on-write, so the test can read it while a callback adds to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSdk.server();
        server.adUnits.put(AD_UNIT, adUnit("true"));
        assertEquals("complete", TestSdk.start());
        controller = Robolectric.buildActivity(Activity.class).setup();
        layout = new FrameLayout(controller.get());
        controller.get().setContentView(layout);
        // The height of 50 comes back as the ad view's height once it is converted by display
        // density.
        banner = new BannerAdView(controller.get(), AD_UNIT, new BannerAdViewSize(320, 50));
        banner.setListener(new IBannerAdViewListener() {
            @Override
            public void onBannerAdViewLoaded(BannerAdView bannerAdView) {
                calls.add("loaded");
            }

            @Override
            public void onBannerAdViewFailedLoad(BannerAdView bannerAdView, LoadError error, String message) {
                // The error prints as its constant name, which gives entries such as failed
                // NO_FILL.
                calls.add("failed " + error);
            }

            @Override
            public void onBannerAdViewClicked(BannerAdView bannerAdView) {
                calls.add("clicked");
            }

            @Override
            public void onBannerAdViewRefreshed(BannerAdView bannerAdView, LoadError error, String message) {
                // A successful refresh passes a null error and a null message, which records as
                // refreshed null null.
                calls.add("refreshed " + error + " " + message);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        StandInNetwork.noFill = false;
        // Ends the refresh thread, so no refresh of this banner runs in a later test.
        if (banner.refreshTask != null) {
            banner.refreshTask.handlerWrapper.looper.quit();
        }
        server.close();
    }

    private static Sdk.ConfigurationResponse adUnit(String fill) {
        return Sdk.ConfigurationResponse.newBuilder()
                .setInstanceId("instance-1")
                .setEnableImpressionReporting(true)
                .setAdUnit(Sdk.ConfigurationResponse.AdUnit.newBuilder()
                        .setAdUnitId(AD_UNIT)
                        .setAdUnitFormat(Enums.AdUnitFormat.BANNER)
                        .setAdUnitFormatInformation(Sdk.ConfigurationResponse.AdUnit.AdUnitFormatInformation.newBuilder()
                                .setBannerInformation(Sdk.ConfigurationResponse.AdUnit.AdUnitFormatInformation.BannerInformation.newBuilder()
                                        .setRefreshRateInMilliseconds(REFRESH))))
                .setWaterfall(Sdk.ConfigurationResponse.Waterfall.newBuilder()
                        .setId("waterfall-1")
                        .addLineItems(Sdk.ConfigurationResponse.LineItem.newBuilder()
                                .setId("line-item-1")
                                .setAdnetworkName(Enums.AdNetworkName.UNITY)
                                .setPlacementId("placement-1")
                                .setPubRev(2500000)
                                .setUsageType(Enums.UsageType.TRADITIONAL)
                                .putParameters("fill", fill)))
                .build();
    }

    /**
     * Waits until at least count events with this action have reached the server, then returns
     * them all in received order, so index count-1 is the last one waited for.
     */
    private List<TrackingEvents.LineItemEvent> lineItemEvents(LineItemAction action, int count) {
        TestSdk.idleUntil(() -> withAction(action).size() >= count);
        return withAction(action);
    }

    private List<TrackingEvents.LineItemEvent> withAction(LineItemAction action) {
        return server.<TrackingEvents.LineItemEvent>received(StandInServer.LINE_ITEM_EVENT).stream()
                .filter(e -> e.getEventType() == action).collect(Collectors.toList());
    }

    private View adView() {
        // Only exactly one child counts as the ad view; no child or several give null.
        return banner.getChildCount() == 1 ? banner.getChildAt(0) : null;
    }

    /** Loads into the banner in the layout and waits until it is on show. */
    private View loadShown() {
        // The banner is attached before the load, so the loaded ad goes straight on to SHOWING.
        layout.addView(banner);
        banner.load();
        TestSdk.idleUntil(() -> calls.contains("loaded") && banner.getAdState() == AdState.SHOWING);
        assertEquals(AdState.SHOWING, banner.getAdState());
        return adView();
    }

    /** Moves the clock on and waits for the refresh thread to have run what became due. */
    private void advance(long millis) {
        // The clock is moved first; idling the refresh looper then runs each task whose delay has
        // passed, so a refresh that has come due fires within this call.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(banner.refreshTask.handlerWrapper.looper).idle();
    }

    // A bounded wait for something that must not happen, well under the refresh rate.
    private void settle() {
        // Waits a quarter of the refresh rate, 250 ms, as a window in which the unwanted callback
        // would have shown up.
        long end = System.currentTimeMillis() + REFRESH / 4;
        TestSdk.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void loadShowsTheAdTracksImpressionAndClick() throws Exception {
        List<ImpressionData> published = new CopyOnWriteArrayList<>();
        ImpressionEventPublisher.IImpressionListener impressions = (adUnitId, data) -> published.add(data);
        ImpressionEventPublisher.subscribe(impressions);
        try {
            View ad = loadShown();
            assertNotNull(ad);
            // The banner's 50 dp height is turned into pixels, for example 50 at density 1.0 or
            // 100 at 2.0.
            assertEquals(Math.round(50 * ad.getResources().getDisplayMetrics().density), ad.getLayoutParams().height);
            assertEquals("[loaded]", calls.toString());

            TrackingEvents.LineItemEvent impression = lineItemEvents(LineItemAction.LINE_ITEM_ACTION_IMPRESSION, 1).get(0);
            assertEquals(AD_UNIT, impression.getAdUnitId());
            // The first shown ad is attempt 1; the refresh test expects attempt 2 for the next
            // one.
            assertEquals(1, impression.getAttempt());
            assertEquals(1, lineItemEvents(LineItemAction.LINE_ITEM_ACTION_AD_SHOWN, 1).size());
            TestSdk.idleUntil(() -> !published.isEmpty());
            assertEquals(AD_UNIT, published.get(0).adUnitId);
            assertEquals("line-item-1", published.get(0).lineItemId);
            // The configured pubRev of 2500000 is published as 2.5, which is a division by one
            // million.
            assertEquals(2.5, published.get(0).revenue, 0);

            StandInNetwork.clickBanner();
            TestSdk.idleUntil(() -> calls.contains("clicked"));
            assertEquals("[loaded, clicked]", calls.toString());
            assertEquals(1, lineItemEvents(LineItemAction.LINE_ITEM_ACTION_CLICK, 1).size());
        } finally {
            // Unsubscribing in finally keeps this listener out of the publisher in later tests,
            // even when an assertion fails.
            ImpressionEventPublisher.unsubscribe(impressions);
        }
    }

    @Test
    public void bannerLoadedOffScreenShowsOnceAttached() {
        banner.load();
        TestSdk.idleUntil(() -> calls.contains("loaded"));
        // A banner that is loaded but not attached stays LOADED. Attaching it moves it to SHOWING
        // at once, with no idle, and tracks the impression.
        assertEquals(AdState.LOADED, banner.getAdState());
        layout.addView(banner);
        assertEquals(AdState.SHOWING, banner.getAdState());
        assertEquals(1, lineItemEvents(LineItemAction.LINE_ITEM_ACTION_IMPRESSION, 1).size());
    }

    @Test
    public void refreshReplacesTheAdAfterTheRefreshRate() {
        View first = loadShown();
        // The refresh was scheduled at the show, a little before loadShown returns.
        advance(REFRESH * 9 / 10);
        // At 900 ms no refresh has run, and the same view is still shown.
        settle();
        assertSame(first, adView());
        // The last 100 ms completes the full rate, and the refresh replaces the ad.
        advance(REFRESH / 10);
        TestSdk.idleUntil(() -> calls.size() == 2);
        assertEquals("[loaded, refreshed null null]", calls.toString());
        assertNotNull(adView());
        assertTrue(adView() != first);
        assertEquals(AdState.SHOWING, banner.getAdState());
        // The new ad's impression is tracked as the second attempt.
        assertEquals(2, lineItemEvents(LineItemAction.LINE_ITEM_ACTION_IMPRESSION, 2).get(1).getAttempt());
    }

    @Test
    public void refreshWaitsWhilePausedAndComesWithTheTimeLeft() {
        View first = loadShown();
        // A quarter of the rate passes while the activity is resumed; pausing stops the countdown,
        // so two full rates while paused change nothing.
        advance(REFRESH / 4);
        controller.pause();
        advance(2 * REFRESH);
        settle();
        assertSame(first, adView());
        assertEquals("[loaded]", calls.toString());

        // Three quarters of the rate are left; a restart of the full rate would not come below.
        controller.resume();
        // 500 ms after the resume, 750 ms of resumed time have passed, still short of the full
        // 1000.
        advance(REFRESH / 2);
        settle();
        assertEquals("[loaded]", calls.toString());
        // Another 250 ms completes the 750 ms left after the pause, and the refresh runs.
        advance(REFRESH / 4);
        TestSdk.idleUntil(() -> calls.size() == 2);
        assertEquals("[loaded, refreshed null null]", calls.toString());
    }

    @Test
    public void noFillOnFirstLoadFailsAndUnloads() {
        // A configuration with fill=false replaces the one from setUp before the load.
        server.adUnits.put(AD_UNIT, adUnit("false"));
        layout.addView(banner);
        banner.load();
        TestSdk.idleUntil(() -> !calls.isEmpty());
        assertEquals("[failed NO_FILL]", calls.toString());
        assertEquals(AdState.UNLOADED, banner.getAdState());
        // No ad view was added when the load failed.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void adViewThatCannotBeAddedFailsTheLoadOnly() {
        // A subclass whose addView throws, so that attaching the ad fails after the network has
        // filled.
        BannerAdView failing = new BannerAdView(controller.get(), AD_UNIT, new BannerAdViewSize(320, 50)) {
            @Override
            public void addView(View child) {
                throw new IllegalStateException("The specified child already has a parent.");
            }
        };
        // This banner shares the main banner's listener, so its callbacks land in the same calls
        // list.
        failing.setListener(banner.listener);
        layout.addView(failing);
        failing.load();
        TestSdk.idleUntil(() -> !calls.isEmpty() && failing.getAdState() == AdState.UNLOADED);
        // The settle shows that nothing, such as a refresh, follows the failure.
        settle();
        // tearDown only handles the main banner, so this banner's refresh looper is quit here.
        failing.refreshTask.handlerWrapper.looper.quit();
        // The add failure is reported as an UNKNOWN load failure, and nothing else is reported.
        assertEquals("[failed UNKNOWN]", calls.toString());
        assertEquals(AdState.UNLOADED, failing.getAdState());
    }

    @Test
    public void destroyedActivityReleasesTheBannersMonitor() {
        // Reads the application's private list of lifecycle callbacks, to see the banner's monitor
        // registered and later removed.
        List<?> callbacks = ReflectionHelpers.getField(controller.get().getApplication(), "mActivityLifecycleCallbacks");
        assertTrue(callbacks.contains(banner.activityStateMonitor.lifecycleCallbacks));
        // Taking the activity through pause, stop and destroy removes the monitor's callbacks from
        // the application.
        controller.pause().stop().destroy();
        assertFalse(callbacks.contains(banner.activityStateMonitor.lifecycleCallbacks));
    }

    @Test
    public void failedRefreshIsReportedAndTheNextRefreshIsScheduled() {
        View first = loadShown();
        // The next refresh gets no fill. The old ad stays, and the failure comes through
        // onBannerAdViewRefreshed rather than as a load failure.
        StandInNetwork.noFill = true;
        advance(REFRESH);
        TestSdk.idleUntil(() -> calls.size() == 2);
        // Only the prefix is checked, since the message text follows the error.
        assertTrue(calls.get(1), calls.get(1).startsWith("refreshed NO_FILL "));
        assertSame(first, adView());

        StandInNetwork.noFill = false;
        // A failed refresh still schedules the next one a full rate later, and that one replaces
        // the ad.
        advance(REFRESH);
        TestSdk.idleUntil(() -> calls.size() == 3);
        assertEquals("refreshed null null", calls.get(2));
        assertTrue(adView() != first);
    }

    @Test
    public void destroyRemovesTheBannerAndStopsRefreshes() {
        loadShown();
        banner.destroy();
        // The test waits for the removal, so destroy is not required to detach the banner
        // synchronously.
        TestSdk.idleUntil(() -> banner.getParent() == null);
        assertNull(banner.getParent());
        assertEquals(0, banner.getChildCount());

        // Two rates pass on the clock after destroy, and the settle shows that no refresh callback
        // follows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2 * REFRESH));
        settle();
        assertEquals("[loaded]", calls.toString());
    }

    @Test
    public void destroyedBannerHearsNothingMore() {
        loadShown();
        // A refresh has its ad's attach queued on the main thread, and a click its notice, when the
        // app destroys the banner.
        advance(REFRESH);
        // Spins for at most one rate of real time until the main looper has work queued from the
        // refresh, so that destroy lands before that work runs.
        long end = System.currentTimeMillis() + REFRESH;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // The click's notice is queued as well, and destroy runs before either queued task.
        StandInNetwork.clickBanner();
        banner.destroy();
        settle();
        // Neither the refreshed ad nor the click reaches the listener or the banner.
        assertEquals("[loaded]", calls.toString());
        assertEquals(0, banner.getChildCount());
        assertNull(banner.getParent());
    }
}
