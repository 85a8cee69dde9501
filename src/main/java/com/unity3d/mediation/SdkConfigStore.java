package com.unity3d.mediation;

import java.util.UUID;

/**
 * State shared by the SDK's services for one process run.
 */
public class SdkConfigStore {
    // A new session id for every SDK instance, sent with tracking, diagnostic and S2S events.
    public final String sessionId = UUID.randomUUID().toString();
}
