package com.unity3d.mediation.instantiationservice;

import com.google.protobuf.InvalidProtocolBufferException;
import com.unity3d.mediation.ClockImpl;
import com.unity3d.mediation.ConfigSource;
import com.unity3d.mediation.HostnameRegistry;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.gameinfo.GameInfoImpl;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.EventSink;
import com.unity3d.mediation.utilities.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Posts protobuf requests to the configuration server and parses its answers. Initialization goes
 * to initializationHost, since the hostname registry is empty until the answer configures it;
 * ad-unit configuration goes to the INSTANTIATION host that answer gave. HTTP errors and
 * unparsable bodies are reported to diagnostics and thrown as IOExceptions.
 */
public class InstantiationServiceImpl implements InstantiationService {
    /**
     * The configuration server an app starts against, with its scheme, e.g. "https://host:port".
     * The app (or a test) sets it before initializing.
     */
    public static volatile String initializationHost = "";

    public static final String INITIALIZATION_PATH = "/api/v1/initialization";
    public static final String CONFIGURATION_PATH = "/api/v1/configuration";
    // Bounds each whole call, connect and body included.
    public static final long REQUEST_TIMEOUT_MS = 10000;

    public final GameInfoImpl gameInfo;
    public final HostnameRegistry hostnames;
    public final EventSink httpSender;
    public final InstanceInfo instanceInfo;
    public final AdEventTracker diagnostics;
    public final DeviceInfo deviceInfo;

    // utilities and clock come with the container's wiring; the requests need neither.
    public InstantiationServiceImpl(GameInfoImpl gameInfo, HostnameRegistry hostnames, EventSink httpSender,
                                    InstanceInfo instanceInfo, AdEventTracker diagnostics, Utilities utilities,
                                    DeviceInfo deviceInfo, ClockImpl clock) {
        this.gameInfo = gameInfo;
        this.hostnames = hostnames;
        this.httpSender = httpSender;
        this.instanceInfo = instanceInfo;
        this.diagnostics = diagnostics;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public Sdk.InitializationResponse requestInitialization(Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy) throws IOException {
        Sdk.InitializationRequest.Builder request = Sdk.InitializationRequest.newBuilder()
                .setGameId(gameInfo.getGameId())
                .setBundleId(gameInfo.context.getPackageName())
                .setSdkVersion(deviceInfo.getSdkVersion())
                .setInstallationId(gameInfo.getInstallationId())
                .setSessionId(instanceInfo.configStore.sessionId)
                .setApiLevel(deviceInfo.getApiLevel())
                .putAllDataPrivacy(privacyNames(dataPrivacy));
        // The app's version is null when its package declares none.
        if (gameInfo.getAppVersion() != null) {
            request.setAppVersion(gameInfo.getAppVersion());
        }

        byte[] body = post(request.build().toByteArray(), initializationHost + INITIALIZATION_PATH, null);
        try {
            return Sdk.InitializationResponse.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            diagnostics.reportParseFailure(e.getMessage());
            throw e;
        }
    }

    @Override
    public Sdk.ConfigurationResponse fetchConfiguration(String adUnitId, String bundleId, ArrayList<AdapterInstance> adapterInstances,
                                                        Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy, boolean scrubPii) throws IOException {
        Sdk.ConfigurationRequest.Builder request = Sdk.ConfigurationRequest.newBuilder()
                .setAdUnitId(adUnitId)
                .setGameId(gameInfo.getGameId())
                .setBundleId(bundleId)
                .setSdkVersion(deviceInfo.getSdkVersion())
                .setInstallationId(gameInfo.getInstallationId())
                .setSessionId(instanceInfo.configStore.sessionId)
                .putAllDataPrivacy(privacyNames(dataPrivacy))
                .setScrubPii(scrubPii);
        if (gameInfo.getAppVersion() != null) {
            request.setAppVersion(gameInfo.getAppVersion());
        }
        // The banner refresh path passes no instances.
        if (adapterInstances != null) {
            for (AdapterInstance instance : adapterInstances) {
                request.addAdapterInstances(Sdk.ConfigurationRequest.AdapterInstance.newBuilder()
                        .setAdnetworkName(instance.adNetworkName)
                        .setToken(instance.token));
            }
        }

        // A missing INSTANTIATION host leaves only the path, which OkHttp rejects as a url.
        String host = hostnames.hostnameByKey.get(ConfigSource.ConfigKey.INSTANTIATION);
        byte[] body = post(request.build().toByteArray(), (host == null ? "" : host) + CONFIGURATION_PATH, adUnitId);
        try {
            return Sdk.ConfigurationResponse.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            diagnostics.reportParseFailure(e.getMessage());
            throw e;
        }
    }

    /**
     * Posts the request and returns the answer's body. A status outside 2xx is reported with the
     * ad unit it concerns (null for initialization) and thrown.
     */
    public final byte[] post(byte[] request, String url, String adUnitId) throws IOException {
        Response response = httpSender.sendSync(request, url, REQUEST_TIMEOUT_MS);
        try {
            if (!response.isSuccessful()) {
                diagnostics.reportInstantiationHttpError(adUnitId, url, response.code());
                throw new IOException("The configuration server answered HTTP " + response.code() + " for " + url);
            }
            return response.body().bytes();
        } finally {
            response.close();
        }
    }

    // Privacy law name -> consent status name, as the requests carry them.
    public static Map<String, String> privacyNames(Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy) {
        Map<String, String> names = new HashMap<>();
        for (Map.Entry<AdapterDataPrivacyLaw, AdapterConsentStatus> entry : dataPrivacy.entrySet()) {
            names.put(entry.getKey().name(), entry.getValue().name());
        }
        return names;
    }
}
