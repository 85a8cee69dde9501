/*
 * Sends serialized tracking messages as HTTP POST requests whose body is typed
 * application/protobuf, using one shared OkHttpClient. sendSync blocks and returns the Response.
 * sendAsync enqueues the call and reports the outcome through an EventSink.HttpCallback wrapped in
 * a ResponseCallback. Both methods refuse a null or empty url before any request is built.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.logger.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpSender implements EventSink {

    /**
     * Built once in the constructor. sendSync derives a per-call client from it with newBuilder,
     * which in OkHttp shares this client's connection pool and dispatcher.
     */
    public final OkHttpClient _client;

    public OkHttpSender() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);

        _client = new OkHttpClient(builder);
    }

    public Response sendSync(byte[] protoMessage, String url, long timeout) throws IOException {
        if (url == null || url.isEmpty()) {
            Logger.severe("Diagnostic url is null or missing for sending request.", null);
            return null;
        } else {
            MediaType protoMediaType = MediaType.parse("application/protobuf; charset=utf-8");
            RequestBody requestBody = RequestBody.Companion.create(protoMessage, protoMediaType);
            Request request =  new Request.Builder().url(url).post(requestBody).build();
            // The timeout is in milliseconds and bounds the whole call, and in OkHttp a value of 0
            // means no timeout.
            OkHttpClient newClientWithTimeout = _client.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
            return newClientWithTimeout.newCall(request).execute();
        }
    }

    @Override
    public void sendAsync(final byte[] protoMessage, final String url, HttpCallback callback) {
        // A null or empty url fails through the callback without making any request.
        if (url == null || url.isEmpty()) {
            Logger.warning("Url is missing in HttpClient.");
            callback.onFailure(new IllegalArgumentException("Url is missing in HttpClient."));
        } else {
            MediaType protoMediaType = MediaType.parse("application/protobuf; charset=utf-8");
            RequestBody requestBody = RequestBody.Companion.create(protoMessage, protoMediaType);
            try {
                // Request.Builder.url throws IllegalArgumentException when the url is not a valid
                // http or https url, for example one with no scheme. The catch below turns that
                // into a callback failure instead of a thrown exception.
                Request request =  new Request.Builder().url(url).post(requestBody).build();
                _client.newCall(request).enqueue(new ResponseCallback(callback));
            } catch (IllegalArgumentException e) {
                callback.onFailure(e);
                Logger.info("Url is invalid for sending event. " + e);
            }
        }
    }
}
