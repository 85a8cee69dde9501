package com.unity3d.mediation;

import static com.unity3d.mediation.SdkStartTest.diagnostics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents.DiagnosticsEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnrMonitorTest {
    private StandInServer server;

    @After
    public void tearDown() throws IOException {
        // The process goes to the background, which stops the watchdog.
        processLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        server.close();
    }

    @Test
    public void blockedMainThreadIsReportedToServer() throws Exception {
        server = TestSdk.server();
        server.sdkConfiguration = Sdk.InitializationResponse.SdkConfiguration.newBuilder()
                .setAnrMonitorEnabled(true)
                .setAnrReportingEnabled(true)
                .build();
        assertEquals("complete", TestSdk.start());

        // The test manifest has no androidx.startup provider to attach ProcessLifecycleOwner, so
        // the test brings the process to the foreground as the first started activity would.
        processLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_START);
        // From here the main thread (this test's thread) runs no queued task, so the watchdog's
        // ping stays unanswered for the whole threshold (AnrMonitorConfig's 5 s default).
        List<DiagnosticsEvent> anrs = diagnostics(server, DiagnosticEventType.EVENT_TYPE_ANR);

        assertEquals(1, anrs.size());
        String stack = anrs.get(0).getStringTagsMap().get("STACK_TRACE");
        assertTrue(stack, stack.contains("blockedMainThreadIsReportedToServer"));
    }

    private static LifecycleRegistry processLifecycle() {
        return (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    }
}
