/*
 * Sends one throwable through the reporting service and checks that the server registered as the
 * DIAGNOSTICS host receives it as an SDK-exception diagnostic event. The service is built from a
 * hostname registry, game info over a shared config store, an HTTP sender, instance info and
 * device info. The event must carry the throwable's class name, its message and a stack trace,
 * along with the game id and the store's session id.
 */
package com.unity3d.mediation.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.unity3d.mediation.ConfigSource;
import com.unity3d.mediation.HostnameRegistry;
import com.unity3d.mediation.SdkConfigStore;
import com.unity3d.mediation.deviceinfo.DeviceInfoImpl;
import com.unity3d.mediation.gameinfo.GameInfoImpl;
import com.unity3d.mediation.instantiationservice.InstanceInfo;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.OkHttpSender;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents.DiagnosticsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportingServiceImplTest {
    @Test
    public void reportedThrowableReachesDiagnosticsHost() throws Exception {
        try (StandInServer server = new StandInServer()) {
            HostnameRegistry hosts = new HostnameRegistry();
            hosts.hostnameByKey.put(ConfigSource.ConfigKey.DIAGNOSTICS, server.url());
            Context context = RuntimeEnvironment.getApplication();
            SdkConfigStore store = new SdkConfigStore();
            GameInfoImpl gameInfo = new GameInfoImpl(context, store);
            gameInfo.gameIdReference.set("game-1");
            ReportingService reporting = new ReportingServiceImpl(hosts, gameInfo, new OkHttpSender(),
                    new InstanceInfo(store), new DeviceInfoImpl(context));

            reporting.report(new IllegalStateException("boom"));

            DiagnosticsEvent event = server.<DiagnosticsEvent>await(StandInServer.DIAGNOSTIC, 1).get(0);
            assertEquals(DiagnosticEventType.EVENT_TYPE_SDK_EXCEPTION, event.getEventType());
            assertEquals("java.lang.IllegalStateException", event.getStringTagsMap().get("ERROR_TYPE"));
            assertEquals("boom", event.getStringTagsMap().get("ERROR_MESSAGE"));
            // The stack trace is checked only for this test method's name, since the throwable was
            // created inside it.
            assertTrue(event.getStringTagsMap().get("STACK_TRACE").contains("reportedThrowableReachesDiagnosticsHost"));
            assertEquals("game-1", event.getGameId());
            // The session id is read from the same store that both the game info and the instance
            // info were built over.
            assertEquals(store.sessionId, event.getSessionId());
        }
    }
}
