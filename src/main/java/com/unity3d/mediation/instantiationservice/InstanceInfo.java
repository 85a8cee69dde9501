package com.unity3d.mediation.instantiationservice;

import com.unity3d.mediation.SdkConfigStore;

/**
 * Gives the services the current session through the shared store.
 */
public class InstanceInfo {
    public final SdkConfigStore configStore;

    public InstanceInfo(SdkConfigStore configStore) {
        this.configStore = configStore;
    }
}
