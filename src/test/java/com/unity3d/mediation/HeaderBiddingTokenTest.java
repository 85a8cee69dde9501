package com.unity3d.mediation;

import static com.unity3d.mediation.SdkStartTest.diagnostics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.mediation.adapters.unity.StandInNetwork;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents.DiagnosticsEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HeaderBiddingTokenTest {
    private static final long TIMEOUT_MS = 200;

    private StandInServer server;
    /**
     * Captured when the test instance is constructed, before the test sets the static to null, so
     * tearDown can restore it for later tests.
     */
    private final String token = StandInNetwork.token;

    @After
    public void tearDown() throws IOException {
        StandInNetwork.token = token;
        server.close();
    }

    @Test
    public void tokenLaterThanServersTimeoutIsReportedTimedOut() throws Exception {
        server = TestSdk.server();
        server.sdkConfiguration = Sdk.InitializationResponse.SdkConfiguration.newBuilder()
                .setHeaderBiddingTokenFetchTimeoutInMilliseconds(TIMEOUT_MS)
                .setDiagnosticsEnabled(true)
                .build();
        // Turning the first adapter class into a header bidder makes its token part of what
        // getHeaderBiddingTokenSource collects.
        server.adapterClasses.set(0, server.adapterClasses.get(0).toBuilder()
                .setUsageType(Enums.UsageType.HEADER_BIDDER).build());
        assertEquals("complete", TestSdk.start());
        // The stand-in network does not answer the fetch.
        StandInNetwork.token = null;

        long started = System.nanoTime();
        // The list is empty because the only header bidder gave no token before the timeout.
        assertTrue(MediationSdkImpl.instance.getHeaderBiddingTokenSource()
                .getAdapterInstances("unit-1", AdUnitFormat.REWARDED).isEmpty());
        long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started);
        // The server's timeout, not the 5 s default, bounds the wait.
        assertTrue(String.valueOf(elapsed), elapsed >= TIMEOUT_MS && elapsed < HeaderBiddingTokenManager.DEFAULT_TOKEN_FETCH_TIMEOUT_MS);

        // get(0) depends on diagnostics() finding at least one matching event within its
        // ten-second wait; if none arrives, the list is empty and get(0) throws.
        DiagnosticsEvent failed = diagnostics(server, DiagnosticEventType.EVENT_TYPE_GET_HB_TOKEN_FAILED).get(0);
        assertEquals("HEADER_BIDDING_TOKEN_ERROR_AD_NETWORK_TIMED_OUT", failed.getStringTagsMap().get("ERROR_TYPE"));
        assertEquals("UNITY", failed.getStringTagsMap().get("AD_NETWORK_NAME"));
        assertEquals("unit-1", failed.getAdUnitId());
    }
}
