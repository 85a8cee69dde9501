package com.unity3d.mediation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The hosts of each network service, as the initialization response gives them. Empty until
 * MediationSdkImpl.configure fills it. A host includes its scheme, e.g. "https://host:port".
 */
public class HostnameRegistry implements ConfigSource {
    public final ConcurrentHashMap<ConfigSource.ConfigKey, String> hostnameByKey = new ConcurrentHashMap<>();
}
