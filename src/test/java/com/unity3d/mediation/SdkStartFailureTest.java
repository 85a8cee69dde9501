package com.unity3d.mediation;

import static com.unity3d.mediation.SdkStartTest.diagnostics;
import static com.unity3d.mediation.SdkStartTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.mediation.instantiationservice.InstantiationServiceImpl;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents.DiagnosticsEvent;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents.InitializationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class SdkStartFailureTest {
    private StandInServer server;
    private SdkInitializer initializer;
    /**
     * Both listeners write into this one list, so start() can wait for exactly two entries and the
     * tests can assert what each one heard.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        server = TestSdk.server();
        // A fresh instance replaces the static one, so no initialization state from earlier tests
        // carries over.
        MediationSdkImpl.instance = new MediationSdkImpl(RuntimeEnvironment.getApplication());
        // Until an answer configures them the hostnames are empty and failure events go nowhere;
        // the stand-in's own address lets the test see them.
        MediationSdkImpl.instance.configure(Sdk.HostNames.newBuilder()
                .setWaterfallInstantiationHostname(server.url()).setTrackingHostname(server.url())
                .setDiagnosticEventHostname(server.url()).setS2SHostname(server.url()).build(), null);
        initializer = MediationSdkImpl.instance.getSdkInitializer();
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    @Test
    public void unreachableServerFailsWithNetworkErrorAndIsTracked() throws Exception {
        StandInServer down = new StandInServer();
        InstantiationServiceImpl.initializationHost = down.url();
        down.close();

        start();
        // A failed start leaves the state UNINITIALIZED.
        assertEquals(InitializationState.UNINITIALIZED, initializer.getInitializationState());
        // contains() is used rather than an exact list because the two listeners may answer in
        // either order.
        assertTrue(heard.toString(), heard.contains("pending NETWORK_ERROR on main")
                && heard.contains("listener NETWORK_ERROR on main"));
        assertFalse(diagnostics(server, DiagnosticEventType.EVENT_TYPE_FAILED_TO_INITIALIZE_SDK).isEmpty());
        assertFalse(diagnostics(server, DiagnosticEventType.EVENT_TYPE_SDK_EXCEPTION).isEmpty());
        boolean failedEvent = false;
        // Two initialization events are awaited. The |= makes any one of them being
        // INITIALIZE_FAILED enough.
        for (InitializationEvent event : server.<InitializationEvent>await(StandInServer.INITIALIZATION_EVENT, 2)) {
            failedEvent |= event.getEventType() == InitializationAction.INITIALIZATION_ACTION_INITIALIZE_FAILED;
        }
        assertTrue(failedEvent);
    }

    @Test
    public void serverErrorAndBadBodyFailWithNetworkErrorAndAllowRetry() throws Exception {
        // Only the next initialization request gets the 500; the retry at the end of this test
        // completes normally.
        server.answerNext(StandInServer.INITIALIZATION, new MockResponse().setResponseCode(500));
        start();
        assertEquals("[pending NETWORK_ERROR on main, listener NETWORK_ERROR on main]", heard.toString());
        DiagnosticsEvent httpError = diagnostics(server, DiagnosticEventType.EVENT_TYPE_INSTANTIATION_SERVICE_HTTP_ERROR).get(0);
        // The diagnostic carries the HTTP status as the STATUS_CODE int tag.
        assertEquals(500, (int) httpError.getIntTagsMap().get("STATUS_CODE"));

        // "garbage" starts with a tag of a wire type protobuf does not have.
        server.answerNext(StandInServer.INITIALIZATION, new MockResponse().setBody(new Buffer().writeUtf8("garbage")));
        // Clearing the list lets start()'s wait for two entries count only the callbacks from this
        // attempt.
        heard.clear();
        start();
        assertEquals("[pending NETWORK_ERROR on main, listener NETWORK_ERROR on main]", heard.toString());
        assertFalse(diagnostics(server, DiagnosticEventType.EVENT_TYPE_INSTANTIATION_SERVICE_PROTO_FAILED_TO_PARSE).isEmpty());

        // A failure leaves the SDK UNINITIALIZED, so the app may start it again.
        heard.clear();
        // This time no pending listener is added, so a single entry is expected and the wait is
        // for a non-empty list.
        initializer.initialize(new InitializationConfiguration(TestSdk.GAME_ID, recorder("listener", heard)));
        TestSdk.idleUntil(() -> !heard.isEmpty());
        assertEquals("[listener complete on main]", heard.toString());
        assertEquals(InitializationState.INITIALIZED, initializer.getInitializationState());
    }

    private void start() {
        // The pending listener is added before initialize so that it too hears the outcome, which
        // makes two entries in total.
        initializer.addInitializationListener(recorder("pending", heard));
        initializer.initialize(new InitializationConfiguration(TestSdk.GAME_ID, recorder("listener", heard)));
        TestSdk.idleUntil(() -> heard.size() == 2);
    }
}
