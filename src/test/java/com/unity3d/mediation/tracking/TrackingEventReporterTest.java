/*
 * Checks that TrackingEventReporter turns each SDK lifecycle call into the matching protobuf
 * tracking event posted to the test server, and that failed posts are retried and reported as
 * diagnostics. setUp builds the reporter by hand from a hostname registry, config store, game
 * info, sender and retry handler, and points both TRACKING and DIAGNOSTICS at the server. Retries
 * are set to zero so that one failure ends a post unless a test raises the limit. The tests
 * compare event types as sets, so arrival order does not matter, and then check the shared
 * identifiers on every event.
 */
package com.unity3d.mediation.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.mediation.ConfigSource;
import com.unity3d.mediation.HostnameRegistry;
import com.unity3d.mediation.MediationSdkImpl;
import com.unity3d.mediation.SdkConfigStore;
import com.unity3d.mediation.TestSdk;
import com.unity3d.mediation.deviceinfo.DeviceInfoImpl;
import com.unity3d.mediation.gameinfo.GameInfoImpl;
import com.unity3d.mediation.instantiationservice.InstanceInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.retrymanager.RetryHandler;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.v2.proto.AdUnitAction;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents.DiagnosticsEvent;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.LineItemAction;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;
import com.unity3d.mediation.tracking.v2.proto.TrackingUsageType;
import com.unity3d.mediation.tracking.v2.proto.WaterfallAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class TrackingEventReporterTest {
    private final HostnameRegistry hosts = new HostnameRegistry();
    private final SdkConfigStore store = new SdkConfigStore();
    /**
     * A single RetryHandler is shared by the reporter and the tests, so a test can raise its retry
     * limit after setUp.
     */
    private final RetryHandler retries = new RetryHandler();
    /**
     * Ad info built from a configuration response; the waterfall and line item tests expect its
     * ad, request, waterfall and A/B variant ids to be copied into the events.
     */
    private final AdInfo adInfo = new TrackingAdInfo(Sdk.ConfigurationResponse.newBuilder()
            .setInstanceId("inst-1").setAdId("ad-1").setRequestId("req-1").setAbVariantId("ab-1")
            .setWaterfall(Sdk.ConfigurationResponse.Waterfall.newBuilder().setId("wf-1")).build());
    private StandInServer server;
    private GameInfoImpl gameInfo;
    private TrackingEventReporter tracker;

    @Before
    public void setUp() throws Exception {
        // TestSdk.server also points the instantiation service at this server and lists the UNITY
        // network, which the first test's full SDK start needs.
        server = TestSdk.server();
        // As MediationSdkImpl.configure stores the server's hostnames.
        hosts.hostnameByKey.put(ConfigSource.ConfigKey.TRACKING, server.url());
        hosts.hostnameByKey.put(ConfigSource.ConfigKey.DIAGNOSTICS, server.url());
        Context context = RuntimeEnvironment.getApplication();
        gameInfo = new GameInfoImpl(context, store);
        gameInfo.gameIdReference.set(TestSdk.GAME_ID);
        DeviceInfoImpl deviceInfo = new DeviceInfoImpl(context);
        InstanceInfo instanceInfo = new InstanceInfo(store);
        OkHttpSender sender = new OkHttpSender();
        DiagnosticsTracker diagnostics = new DiagnosticsTracker(hosts, gameInfo, sender, instanceInfo, deviceInfo);
        // With zero retries a failed post ends after one attempt, unless a test raises the limit
        // as the retry test does.
        retries.setMaxRetries(0);
        // The reporter is given the diagnostics tracker so that failed posts can be reported
        // through it, as the last two tests check.
        tracker = new TrackingEventReporter(hosts, instanceInfo, sender, diagnostics, deviceInfo, gameInfo, retries);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void sdkStartPostsInitializationSuccessEvent() throws Exception {
        // Unlike the other tests, this starts the whole SDK, which builds its own reporter, so the
        // event checked here does not come from the field tracker.
        assertEquals("complete", TestSdk.start());

        TrackingEvents.InitializationEvent event = server.<TrackingEvents.InitializationEvent>await(StandInServer.INITIALIZATION_EVENT, 1).get(0);
        assertEquals(InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS, event.getEventType());
        assertEquals(TestSdk.GAME_ID, event.getAppId());
        // The installation id is compared with the SDK instance's game info because that instance,
        // not this test's game info, produced the event.
        assertEquals(MediationSdkImpl.instance.getGameInfo().getInstallationId(), event.getInstallationId());
    }

    @Test
    public void initializationCallsPostInitializationEvents() throws Exception {
        tracker.onInitializeCalled();
        tracker.onInitializeFailed();
        // Failed and succeeded are both called on one reporter; the test checks only that each
        // call posts its own event, not that the order makes sense.
        tracker.onInitializeSucceeded();

        List<TrackingEvents.InitializationEvent> events = server.await(StandInServer.INITIALIZATION_EVENT, 3);
        assertEquals(EnumSet.of(InitializationAction.INITIALIZATION_ACTION_INITIALIZE_CALLED,
                        InitializationAction.INITIALIZATION_ACTION_INITIALIZE_FAILED,
                        InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS),
                events.stream().map(TrackingEvents.InitializationEvent::getEventType).collect(Collectors.toSet()));
        for (TrackingEvents.InitializationEvent event : events) {
            assertEquals(TestSdk.GAME_ID, event.getAppId());
            assertEquals(gameInfo.getAppVersion(), event.getAppVersion());
            assertEquals(gameInfo.getInstallationId(), event.getInstallationId());
            // The store's session id is sent as the event's instance id.
            assertEquals(store.sessionId, event.getInstanceId());
            assertEquals(DeviceInfoImpl.SDK_VERSION, event.getSdkVersion());
        }
    }

    @Test
    public void adUnitCallsPostAdUnitEvents() throws Exception {
        // Five ad unit calls share one ad unit id and one auction id, and each must post exactly
        // one event with its own action.
        tracker.onConfigurationRequested("unit-1", "auc-1");
        tracker.onConfigurationRequestSucceeded("unit-1", "auc-1");
        tracker.onConfigurationRequestFailed("unit-1", "auc-1");
        tracker.onLoadCalled("unit-1", "auc-1");
        tracker.onShowCalled("unit-1", "auc-1");

        List<TrackingEvents.AdUnitEvent> events = server.await(StandInServer.AD_UNIT_EVENT, 5);
        assertEquals(EnumSet.of(AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED,
                        AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS,
                        AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED,
                        AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED, AdUnitAction.AD_UNIT_ACTION_SHOW_CALLED),
                events.stream().map(TrackingEvents.AdUnitEvent::getEventType).collect(Collectors.toSet()));
        // Every ad unit event must carry the arguments plus the app id, installation id, session
        // id and SDK version taken from game info, the store and device info.
        for (TrackingEvents.AdUnitEvent event : events) {
            assertEquals("unit-1", event.getAdUnitId());
            assertEquals("auc-1", event.getAuctionId());
            assertEquals(TestSdk.GAME_ID, event.getAppId());
            assertEquals(gameInfo.getInstallationId(), event.getInstallationId());
            assertEquals(store.sessionId, event.getInstanceId());
            assertEquals(DeviceInfoImpl.SDK_VERSION, event.getSdkVersion());
        }
    }

    @Test
    public void waterfallCallsPostWaterfallEventsWithAdInfo() throws Exception {
        // Attempt 2 is passed to both calls and must come back unchanged in each event.
        tracker.onWaterfallAdRequested(adInfo, "unit-1", "auc-1", 2);
        tracker.onWaterfallAdRequestFailed(adInfo, "unit-1", "auc-1", 2);

        List<TrackingEvents.WaterfallEvent> events = server.await(StandInServer.WATERFALL_EVENT, 2);
        assertEquals(EnumSet.of(WaterfallAction.WATERFALL_ACTION_AD_REQUESTED, WaterfallAction.WATERFALL_ACTION_AD_REQUEST_FAILED),
                events.stream().map(TrackingEvents.WaterfallEvent::getEventType).collect(Collectors.toSet()));
        for (TrackingEvents.WaterfallEvent event : events) {
            assertEquals("unit-1", event.getAdUnitId());
            assertEquals("auc-1", event.getAuctionId());
            assertEquals(2, event.getAttempt());
            assertEquals("req-1", event.getRequestId());
            assertEquals("ad-1", event.getAdId());
            assertEquals("wf-1", event.getWaterfallId());
            assertEquals("ab-1", event.getAbVariantId());
            assertEquals(TestSdk.GAME_ID, event.getAppId());
            assertEquals(store.sessionId, event.getInstanceId());
        }
    }

    @Test
    public void lineItemCallsPostLineItemEventsWithNetworkAndUsage() throws Exception {
        Enums.UsageType usage = Enums.UsageType.HEADER_BIDDER;
        // HEADER_BIDDER is passed as the instantiation usage type and arrives mapped to the
        // tracking enum's USAGE_TYPE_HEADER_BIDDER, while the UNITY network arrives as the string
        // "UNITY".
        tracker.onLineItemAdRequested("auc-1", AdNetwork.UNITY, adInfo, "unit-1", "place-1", usage, 1);
        tracker.onLineItemAdRequestFailed("auc-1", AdNetwork.UNITY, adInfo, "unit-1", "place-1", usage, 1);
        tracker.onLineItemAdReceived("auc-1", AdNetwork.UNITY, adInfo, "unit-1", "place-1", usage, 1);
        tracker.onLineItemAdShown("auc-1", AdNetwork.UNITY, adInfo, "unit-1", "place-1", usage, 1);
        tracker.onLineItemImpression("auc-1", AdNetwork.UNITY, adInfo, "unit-1", "place-1", usage, 1);
        tracker.onLineItemClick("auc-1", AdNetwork.UNITY, adInfo, "unit-1", "place-1", usage, 1);
        tracker.onLineItemRewardCallback("auc-1", AdNetwork.UNITY, adInfo, "unit-1", "place-1", usage, 1);
        tracker.onLineItemComplete("auc-1", AdNetwork.UNITY, adInfo, "unit-1", "place-1", usage, 1);

        List<TrackingEvents.LineItemEvent> events = server.await(StandInServer.LINE_ITEM_EVENT, 8);
        // The eight actions are the enum's values from AD_REQUESTED to COMPLETE.
        assertEquals(EnumSet.range(LineItemAction.LINE_ITEM_ACTION_AD_REQUESTED, LineItemAction.LINE_ITEM_ACTION_COMPLETE),
                events.stream().map(TrackingEvents.LineItemEvent::getEventType).collect(Collectors.toSet()));
        for (TrackingEvents.LineItemEvent event : events) {
            assertEquals("UNITY", event.getAdNetworkId());
            assertEquals("place-1", event.getPlacementId());
            assertEquals(TrackingUsageType.USAGE_TYPE_HEADER_BIDDER, event.getUsageType());
            assertEquals("unit-1", event.getAdUnitId());
            assertEquals("auc-1", event.getAuctionId());
            assertEquals(1, event.getAttempt());
            assertEquals("ad-1", event.getAdId());
            assertEquals("wf-1", event.getWaterfallId());
            assertEquals(TestSdk.GAME_ID, event.getAppId());
            assertEquals(store.sessionId, event.getInstanceId());
        }
    }

    @Test
    public void failedPostIsRetriedWithBackOffAndEachFailureReachesDiagnostics() throws Exception {
        // One retry plus two queued 500 answers make both attempts fail, so the event is posted
        // twice and fails each time.
        retries.setMaxRetries(1);
        server.answerNext(StandInServer.AD_UNIT_EVENT, new MockResponse().setResponseCode(500));
        server.answerNext(StandInServer.AD_UNIT_EVENT, new MockResponse().setResponseCode(500));
        // Timing starts before onLoadCalled so that the measured span covers the first attempt and
        // the back-off before the retry.
        long start = System.currentTimeMillis();

        tracker.onLoadCalled("unit-1", "auc-1");

        List<TrackingEvents.AdUnitEvent> attempts = server.await(StandInServer.AD_UNIT_EVENT, 2);
        // The first retry waits 2^1 seconds.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        // Both attempts carry the same event id, so the retry resends the same event rather than
        // one with a fresh id.
        assertEquals(attempts.get(0).getEventId(), attempts.get(1).getEventId());
        // Each failed attempt, not just the final one, produces its own HTTP error diagnostic
        // carrying the status code and the full URL.
        List<DiagnosticsEvent> errors = server.await(StandInServer.DIAGNOSTIC, 2);
        assertEquals(2, errors.size());
        for (DiagnosticsEvent error : errors) {
            assertEquals(DiagnosticEventType.EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR, error.getEventType());
            assertEquals("unit-1", error.getAdUnitId());
            assertEquals(500, (int) error.getIntTagsMap().get("STATUS_CODE"));
            assertEquals(server.url() + StandInServer.AD_UNIT_EVENT, error.getStringTagsMap().get("URL"));
        }
    }

    @Test
    public void missingTrackingHostFailsThroughCallbackWithoutRequest() throws Exception {
        // With the TRACKING host removed the reporter has no host to post to, while the
        // diagnostics host stays registered so the failure can still be observed.
        hosts.hostnameByKey.remove(ConfigSource.ConfigKey.TRACKING);

        tracker.onShowCalled("unit-1", "auc-1");

        DiagnosticsEvent error = server.<DiagnosticsEvent>await(StandInServer.DIAGNOSTIC, 1).get(0);
        assertEquals(DiagnosticEventType.EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR, error.getEventType());
        // A status code of 0 and a URL that holds only the event path, with no host, show that the
        // failure was reported without any HTTP exchange; the empty received list confirms that no
        // request reached the server.
        assertEquals(0, (int) error.getIntTagsMap().get("STATUS_CODE"));
        assertEquals(StandInServer.AD_UNIT_EVENT, error.getStringTagsMap().get("URL"));
        assertTrue(server.received(StandInServer.AD_UNIT_EVENT).isEmpty());
    }
}
