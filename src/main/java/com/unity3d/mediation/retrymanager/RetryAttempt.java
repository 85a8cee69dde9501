package com.unity3d.mediation.retrymanager;

import com.unity3d.mediation.retrymanager.RetryManager.CallbackFiringBehavior;
import com.unity3d.mediation.tracking.EventSink.HttpCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Response;

/**
 * The callback of one attempt. A failure (an exception or a non-2xx answer) goes to the handler
 * with the next attempt number; a 2xx answer ends the retries.
 */
public class RetryAttempt implements HttpCallback {
    public final RetryHandler handler;
    public final Function1<HttpCallback, Unit> request;
    public final String tag;
    public final HttpCallback callback;
    public final CallbackFiringBehavior callbackFiringBehavior;
    // 0 for the first attempt
    public final int attempt;

    public RetryAttempt(RetryHandler handler, Function1<HttpCallback, Unit> request, String tag, HttpCallback callback,
                        CallbackFiringBehavior callbackFiringBehavior, int attempt) {
        this.handler = handler;
        this.request = request;
        this.tag = tag;
        this.callback = callback;
        this.callbackFiringBehavior = callbackFiringBehavior;
        this.attempt = attempt;
    }

    @Override
    public void onResponse(Response response) {
        if (response.isSuccessful()) {
            callback.onResponse(response);
            return;
        }
        int code = response.code();
        // PER_ATTEMPT hands every answer on (the callback closes it); otherwise it is closed here.
        if (callbackFiringBehavior == CallbackFiringBehavior.PER_ATTEMPT) {
            callback.onResponse(response);
        } else {
            response.close();
        }
        handler.handleFailure(request, tag, callback, callbackFiringBehavior, attempt + 1, String.valueOf(code));
    }

    @Override
    public void onFailure(Exception e) {
        if (callbackFiringBehavior == CallbackFiringBehavior.PER_ATTEMPT) {
            callback.onFailure(e);
        }
        handler.handleFailure(request, tag, callback, callbackFiringBehavior, attempt + 1, e.toString());
    }
}
