package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.instantiationservice.AdapterInstance;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents.DiagnosticsEvent;
import com.unity3d.mediation.tracking.v2.proto.InitializationAction;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents.InitializationEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private static final long DELAY_MS = 500;

    private StandInServer server;

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    @Test
    public void startConfiguresFromServerAndTellsListenersOnMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent is set before the start so that the initialization request carries GDPR=GIVEN.
        DataPrivacy.setConsentStatus(app, AdapterDataPrivacyLaw.GDPR, AdapterConsentStatus.GIVEN);
        server = TestSdk.server();
        // With scrubPii set, the server's answer makes the SDK store scrub_pii=true in the privacy
        // shared preferences, which is checked below.
        server.scrubPii = true;
        server.sdkConfiguration = Sdk.InitializationResponse.SdkConfiguration.newBuilder()
                .setInitializationDelayInMilliseconds(DELAY_MS)
                .setHeaderBiddingTokenFetchTimeoutInMilliseconds(2000)
                .setDiagnosticsEnabled(true)
                .build();
        server.adapterClasses.set(0, server.adapterClasses.get(0).toBuilder()
                .setUsageType(Enums.UsageType.HEADER_BIDDER).build());

        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // A fresh instance keeps state from other tests out of this start.
        MediationSdkImpl.instance = new MediationSdkImpl(app);
        SdkInitializer initializer = MediationSdkImpl.instance.getSdkInitializer();
        initializer.addInitializationListener(recorder("pending", heard));
        long started = System.nanoTime();
        initializer.initialize(new InitializationConfiguration(TestSdk.GAME_ID, recorder("listener", heard)));
        // initialize returns while the work is still running, so the state is INITIALIZING and no
        // callback has fired yet.
        assertEquals(InitializationState.INITIALIZING, initializer.getInitializationState());
        // The adapter is initialized before the delay, which the state then waits out.
        assertTrue(reported(DiagnosticEventType.EVENT_TYPE_ADAPTER_INIT_SUCCESS, "UNITY"));
        // Adapter init already succeeded, but the 500 ms delay from the answer still holds the
        // state at INITIALIZING.
        assertEquals(InitializationState.INITIALIZING, initializer.getInitializationState());

        TestSdk.idleUntil(() -> heard.size() == 2);
        // At least DELAY_MS (500 ms) passed between initialize and both callbacks arriving.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started) >= DELAY_MS);
        assertEquals(InitializationState.INITIALIZED, initializer.getInitializationState());
        assertTrue(heard.toString(), heard.contains("pending complete on main") && heard.contains("listener complete on main"));

        Sdk.InitializationRequest request = server.<Sdk.InitializationRequest>received(StandInServer.INITIALIZATION).get(0);
        assertEquals(TestSdk.GAME_ID, request.getGameId());
        assertEquals("GIVEN", request.getDataPrivacyMap().get("GDPR"));
        // The file name and key must match exactly; the default of false is returned when the flag
        // was never written.
        assertTrue(app.getSharedPreferences("unity_mediation_data+privacy", 0).getBoolean("scrub_pii", false));
        // The events reach the stand-in only through the hostnames its answer configured.
        assertTrue(initializationActions().contains(InitializationAction.INITIALIZATION_ACTION_INITIALIZE_SUCCESS));
        // The header bidder is registered: its token is collected for an ad unit's request.
        List<AdapterInstance> instances = MediationSdkImpl.instance.getHeaderBiddingTokenSource()
                .getAdapterInstances("unit-1", AdUnitFormat.INTERSTITIAL);
        assertEquals(1, instances.size());
        assertEquals(Enums.AdNetworkName.UNITY, instances.get(0).adNetworkName);
        assertEquals("stand-in-token", instances.get(0).token);
    }

    @Test
    public void initializeAfterSuccessTellsListenerAtOnce() throws Exception {
        server = TestSdk.server();
        assertEquals("complete", TestSdk.start());

        List<String> heard = new ArrayList<>();
        SdkInitializer initializer = MediationSdkImpl.instance.getSdkInitializer();
        // A second initialize after success, plus a listener added afterwards, both get "complete"
        // without a new start.
        initializer.initialize(new InitializationConfiguration(TestSdk.GAME_ID, recorder("again", heard)));
        initializer.addInitializationListener(recorder("added", heard));
        // Running the main looper's pending tasks delivers the callbacks, which report that they
        // ran on main.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(heard.toString(), heard.contains("again complete on main") && heard.contains("added complete on main"));
        // The server saw only the first start's request, so the second initialize made no request.
        assertEquals(1, server.received(StandInServer.INITIALIZATION).size());
    }

    @Test
    public void listedNetworkWithoutAdapterIsReportedWhileOthersInitialize() throws Exception {
        server = TestSdk.server();
        server.sdkConfiguration = Sdk.InitializationResponse.SdkConfiguration.newBuilder().setDiagnosticsEnabled(true).build();
        // ADMOB is inserted in front of UNITY. No adapter is found for it, so
        // FAILED_TO_FIND_ADAPTER is reported, yet UNITY at index 1 still initializes and the start
        // completes.
        server.adapterClasses.add(0, Sdk.InitializationResponse.AdapterClass.newBuilder()
                .setAdnetworkName(Enums.AdNetworkName.ADMOB).setUsageType(Enums.UsageType.TRADITIONAL).build());

        assertEquals("complete", TestSdk.start());
        assertTrue(reported(DiagnosticEventType.EVENT_TYPE_FAILED_TO_FIND_ADAPTER, "ADMOB"));
        assertTrue(reported(DiagnosticEventType.EVENT_TYPE_ADAPTER_INIT_SUCCESS, "UNITY"));
    }

    private List<InitializationAction> initializationActions() throws InterruptedException {
        List<InitializationAction> actions = new ArrayList<>();
        // At least one initialization event is awaited, and every event received must carry the
        // game id as its app id.
        for (InitializationEvent event : server.<InitializationEvent>await(StandInServer.INITIALIZATION_EVENT, 1)) {
            assertEquals(TestSdk.GAME_ID, event.getAppId());
            actions.add(event.getEventType());
        }
        return actions;
    }

    /** The diagnostics of the type the server got, waiting up to ten seconds for the first. */
    static List<DiagnosticsEvent> diagnostics(StandInServer server, DiagnosticEventType type) throws InterruptedException {
        // The deadline is 10000 ms. Each pass sleeps 10 ms, then rescans every diagnostic received
        // so far, and the loop stops as soon as a pass finds a match. If nothing matches within
        // ten seconds the list comes back empty.
        long end = System.currentTimeMillis() + 10000;
        List<DiagnosticsEvent> found = new ArrayList<>();
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            for (DiagnosticsEvent event : server.<DiagnosticsEvent>received(StandInServer.DIAGNOSTIC)) {
                if (event.getEventType() == type) {
                    found.add(event);
                }
            }
        }
        return found;
    }

    private boolean reported(DiagnosticEventType type, String network) throws InterruptedException {
        for (DiagnosticsEvent event : diagnostics(server, type)) {
            // Writing network.equals(...) makes an event with no AD_NETWORK_NAME tag, where the
            // value is null, count as no match instead of throwing.
            if (network.equals(event.getStringTagsMap().get("AD_NETWORK_NAME"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each callback appends the listener's name and either "complete" or the error, plus the
     * thread, for example "pending NETWORK_ERROR on main".
     */
    static IInitializationListener recorder(final String name, final List<String> heard) {
        return new IInitializationListener() {
            @Override
            public void onInitializationComplete() {
                heard.add(name + " complete" + where());
            }

            @Override
            public void onInitializationFailed(SdkInitializationError error, String message) {
                heard.add(name + " " + error + where());
            }

            private String where() {
                // The current thread is compared with the main looper's thread, which is how the
                // tests confirm callbacks arrive on main.
                return Thread.currentThread() == Looper.getMainLooper().getThread() ? " on main" : " off main";
            }
        };
    }
}
