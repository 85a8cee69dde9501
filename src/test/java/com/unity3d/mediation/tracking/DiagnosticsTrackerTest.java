/*
 * Exercises DiagnosticsTracker against the test server registered as the DIAGNOSTICS host and
 * decodes each DiagnosticsEvent that is posted. setUp builds a fresh tracker for each test from a
 * hostname registry, game info with game id "game-1", one shared OkHttpSender, instance info over
 * the shared config store, and device info; the server is closed after each test. The tests cover
 * how tags and identifiers are filled in, what a banner-removal report carries, and that nothing
 * is sent while diagnostics are turned off.
 */
package com.unity3d.mediation.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Build;

import com.unity3d.mediation.AdState;
import com.unity3d.mediation.ConfigSource;
import com.unity3d.mediation.HostnameRegistry;
import com.unity3d.mediation.SdkConfigStore;
import com.unity3d.mediation.deviceinfo.DeviceInfoImpl;
import com.unity3d.mediation.gameinfo.GameInfoImpl;
import com.unity3d.mediation.instantiationservice.InstanceInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents.DiagnosticsEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTrackerTest {
    private final SdkConfigStore store = new SdkConfigStore();
    /**
     * Kept as a field so that the third test can ask its client's dispatcher about calls still
     * running or queued.
     */
    private final OkHttpSender sender = new OkHttpSender();
    private StandInServer server;
    private GameInfoImpl gameInfo;
    private DiagnosticsTracker diagnostics;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        HostnameRegistry hosts = new HostnameRegistry();
        hosts.hostnameByKey.put(ConfigSource.ConfigKey.DIAGNOSTICS, server.url());
        Context context = RuntimeEnvironment.getApplication();
        gameInfo = new GameInfoImpl(context, store);
        gameInfo.gameIdReference.set("game-1");
        diagnostics = new DiagnosticsTracker(hosts, gameInfo, sender, new InstanceInfo(store), new DeviceInfoImpl(context));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void diagnosticEventCarriesTagsWithoutNullOrEmptyStrings() throws Exception {
        // A HashMap is used because, unlike Map.of, it accepts the null value the NULL entry
        // needs.
        Map<String, String> strings = new HashMap<>();
        strings.put("KEPT", "value");
        strings.put("NULL", null);
        strings.put("EMPTY", "");

        diagnostics.sendEvent(DiagnosticEventType.EVENT_TYPE_WATERFALL_TOTAL_DEPTH, "unit-1", "inst-1",
                strings, Collections.singletonMap("COUNT", 3));

        DiagnosticsEvent event = server.<DiagnosticsEvent>await(StandInServer.DIAGNOSTIC, 1).get(0);
        assertEquals(DiagnosticEventType.EVENT_TYPE_WATERFALL_TOTAL_DEPTH, event.getEventType());
        // Only KEPT survives, so both the null value and the empty string are dropped from the
        // string tags, while the int tag passes through as given.
        assertEquals(Collections.singletonMap("KEPT", "value"), event.getStringTagsMap());
        assertEquals(Collections.singletonMap("COUNT", 3), event.getIntTagsMap());
        assertEquals("unit-1", event.getAdUnitId());
        assertEquals("inst-1", event.getInstantiationId());
        assertEquals("game-1", event.getGameId());
        // The installation id, session id, SDK version and API level come from game info, the
        // store and the device, not from sendEvent's arguments.
        assertEquals(gameInfo.getInstallationId(), event.getInstallationId());
        assertEquals(store.sessionId, event.getSessionId());
        assertEquals(DeviceInfoImpl.SDK_VERSION, event.getSdkVersion());
        assertEquals(Build.VERSION.SDK_INT, event.getApiLevel());
    }

    @Test
    public void removedBannerCarriesItsInstantiationId() throws Exception {
        // With a null final argument the event is expected to carry no LINE_ITEM_ID tag, and the
        // ad state travels as its enum name.
        diagnostics.reportBannerRemoved("unit-1", "inst-1", AdNetwork.UNITY, Enums.UsageType.TRADITIONAL, AdState.SHOWING, null);

        DiagnosticsEvent event = server.<DiagnosticsEvent>await(StandInServer.DIAGNOSTIC, 1).get(0);
        assertEquals(DiagnosticEventType.EVENT_TYPE_BANNER_ADUNIT_REMOVED_FROM_VIEW_HIERARCHY, event.getEventType());
        assertEquals("inst-1", event.getInstantiationId());
        assertEquals("SHOWING", event.getStringTagsMap().get("AD_STATE"));
        assertFalse(event.getStringTagsMap().containsKey("LINE_ITEM_ID"));
    }

    @Test
    public void noDiagnosticsOnceTurnedOff() throws Exception {
        diagnostics.setDiagnosticsEnabled(false);
        diagnostics.reportInitFailed("unit-off", "dropped");
        diagnostics.setDiagnosticsEnabled(true);
        diagnostics.reportInitFailed("unit-on", "sent");

        // Awaiting one event only proves that the enabled report arrived; the loop below is needed
        // to show that the disabled one was not simply late.
        assertEquals("unit-on", server.<DiagnosticsEvent>await(StandInServer.DIAGNOSTIC, 1).get(0).getAdUnitId());
        // A dropped event was never queued: once the client has no call left, only one arrived.
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds until the client has no running call, so no request still
        // in flight could reach the server after the count.
        while (sender._client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(0, sender._client.dispatcher().queuedCallsCount());
        assertEquals(1, server.received(StandInServer.DIAGNOSTIC).size());
    }
}
