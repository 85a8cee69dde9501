/*
 * Acts as the mediation backend over HTTP on loopback for tests. Each request body is parsed as
 * the protobuf type its path selects, recorded under that path, and any thread blocked in await is
 * woken. A queued answerNext response for the path wins over everything else. Otherwise,
 * initialization answers only a request whose game id equals gameId, with every hostname pointing
 * back at this server, and configuration answers the stored response for the requested ad unit
 * (404 when there is none). Other known paths get an empty 200, unknown paths 404, and unparseable
 * bodies 400, without being recorded.
 */
package com.unity3d.mediation.standin;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.s2s.v1.proto.S2SEvents;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEvents;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the mediation configuration server and its tracking, diagnostics and S2S
 * endpoints: okhttp's MockWebServer on 127.0.0.1. It answers initialization for the game it is
 * given (its own address as every hostname) and ad-unit configuration from the responses it is
 * given, and records every event posted to it, parsed.
 */
public final class StandInServer extends Dispatcher implements java.io.Closeable {
    public static final String INITIALIZATION = "/api/v1/initialization";
    public static final String CONFIGURATION = "/api/v1/configuration";
    public static final String INITIALIZATION_EVENT = "/api/v1/initializationevent";
    public static final String AD_UNIT_EVENT = "/api/v1/adunitevent";
    public static final String WATERFALL_EVENT = "/api/v1/waterfallevent";
    public static final String LINE_ITEM_EVENT = "/api/v1/lineitemevent";
    public static final String DIAGNOSTIC = "/api/v2/diagnostic";
    public static final String S2S_EVENT = "/api/v1/events";

    public final MockWebServer server = new MockWebServer();
    public volatile String gameId;
    public volatile boolean scrubPii;
    public volatile Sdk.InitializationResponse.SdkConfiguration sdkConfiguration =
            Sdk.InitializationResponse.SdkConfiguration.getDefaultInstance();
    public final List<Sdk.InitializationResponse.AdapterClass> adapterClasses = new ArrayList<>();
    /** Ad-unit configurations by ad unit id. */
    public final Map<String, Sdk.ConfigurationResponse> adUnits = new ConcurrentHashMap<>();
    private final Map<String, Queue<MockResponse>> scripted = new HashMap<>();
    private final Map<String, List<MessageLite>> received = new HashMap<>();

    public StandInServer() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** Scheme, host and port, as the hostnames the server hands out. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The next request to the path gets this answer instead of the normal one. */
    public synchronized void answerNext(String path, MockResponse response) {
        scripted.computeIfAbsent(path, p -> new ArrayDeque<>()).add(response);
    }

    /** Waits up to ten seconds for at least count messages at the path and returns them all. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends MessageLite> List<T> await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (messages(path).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return (List<T>) new ArrayList<>(messages(path));
    }

    /** What has been received at the path so far. */
    public synchronized <T extends MessageLite> List<T> received(String path) {
        return (List<T>) new ArrayList<>(messages(path));
    }

    private List<MessageLite> messages(String path) {
        return received.computeIfAbsent(path, p -> new ArrayList<>());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        byte[] body = request.getBody().readByteArray();
        MessageLite message;
        try {
            message = parse(path, body);
        } catch (InvalidProtocolBufferException e) {
            return new MockResponse().setResponseCode(400);
        }
        synchronized (this) {
            if (message != null) {
                messages(path).add(message);
                notifyAll();
            }
            Queue<MockResponse> queue = scripted.get(path);
            if (queue != null && !queue.isEmpty()) {
                return queue.poll();
            }
        }
        if (message == null) {
            return new MockResponse().setResponseCode(404);
        }
        if (INITIALIZATION.equals(path)) {
            if (!((Sdk.InitializationRequest) message).getGameId().equals(gameId)) {
                return new MockResponse().setResponseCode(404);
            }
            return protobuf(initializationResponse());
        }
        if (CONFIGURATION.equals(path)) {
            Sdk.ConfigurationResponse adUnit = adUnits.get(((Sdk.ConfigurationRequest) message).getAdUnitId());
            return adUnit == null ? new MockResponse().setResponseCode(404) : protobuf(adUnit);
        }
        return new MockResponse();
    }

    private Sdk.InitializationResponse initializationResponse() {
        String url = url();
        return Sdk.InitializationResponse.newBuilder()
                .setHostNames(Sdk.HostNames.newBuilder()
                        .setWaterfallInstantiationHostname(url)
                        .setTrackingHostname(url)
                        .setDiagnosticEventHostname(url)
                        .setS2SHostname(url))
                .setSdkConfiguration(sdkConfiguration)
                .setScrubPii(scrubPii)
                .addAllAdapterClass(adapterClasses)
                .build();
    }

    private static MessageLite parse(String path, byte[] body) throws InvalidProtocolBufferException {
        switch (path) {
            case INITIALIZATION: return Sdk.InitializationRequest.parseFrom(body);
            case CONFIGURATION: return Sdk.ConfigurationRequest.parseFrom(body);
            case INITIALIZATION_EVENT: return TrackingEvents.InitializationEvent.parseFrom(body);
            case AD_UNIT_EVENT: return TrackingEvents.AdUnitEvent.parseFrom(body);
            case WATERFALL_EVENT: return TrackingEvents.WaterfallEvent.parseFrom(body);
            case LINE_ITEM_EVENT: return TrackingEvents.LineItemEvent.parseFrom(body);
            case DIAGNOSTIC: return DiagnosticEvents.DiagnosticsEvent.parseFrom(body);
            case S2S_EVENT: return S2SEvents.S2SEvent.parseFrom(body);
            default: return null;
        }
    }

    private static MockResponse protobuf(MessageLite message) {
        return new MockResponse().setHeader("Content-Type", "application/protobuf")
                .setBody(new Buffer().write(message.toByteArray()));
    }

    public void close() throws IOException {
        server.shutdown();
    }
}
