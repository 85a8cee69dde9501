package com.unity3d.mediation;

/**
 * Where the network services look up the hosts the server configured (see HostnameRegistry).
 */
public interface ConfigSource {
    enum ConfigKey {
        INSTANTIATION,
        TRACKING,
        DIAGNOSTICS,
        S2S
    }
}
