package com.unity3d.mediation.retrymanager;

import com.unity3d.mediation.tracking.EventSink.HttpCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs a request, handing each attempt an HttpCallback, and retries it when it fails.
 */
public interface RetryManager {
    void executeWithRetry(Function1<HttpCallback, Unit> request, String tag, HttpCallback callback, CallbackFiringBehavior callbackFiringBehavior);

    /**
     * When the caller's callback hears of an outcome: PER_ATTEMPT after every attempt, failed or
     * not; ON_COMPLETION only once, on success or after the last retry failed.
     */
    enum CallbackFiringBehavior {
        ON_COMPLETION,
        PER_ATTEMPT
    }
}
