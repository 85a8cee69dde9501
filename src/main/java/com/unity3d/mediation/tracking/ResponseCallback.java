/*
 * Adapts OkHttp's asynchronous Callback to EventSink.HttpCallback by forwarding each IOException
 * and each Response unchanged and dropping the Call argument.
 */
package com.unity3d.mediation.tracking;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {

    public final EventSink.HttpCallback callback;

    public ResponseCallback(EventSink.HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        callback.onResponse(response);
    }
}
