package com.unity3d.mediation;

import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.waterfallservice.Waterfall;

/**
 * Runs one ad unit's waterfall in the background and tells the listener how it ended.
 */
public interface WaterfallRunner {
    /**
     * loadStartTime is the elapsed-realtime moment the load began; attempt counts the tries of this
     * load, starting at 1.
     */
    void load(Waterfall waterfall, WaterfallResultListener listener, AdObjectData<?> requestInfo, AdInfo adInfo, String requestId, long loadStartTime, int attempt);
}
