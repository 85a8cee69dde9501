package com.unity3d.mediation.tracking;

import java.io.IOException;

import okhttp3.Response;

/**
 * Posts serialized protobuf events to a url.
 */
public interface EventSink {
    // Blocks; the caller owns and must close the response. Null when the url is missing.
    Response sendSync(byte[] protoMessage, String url, long timeout) throws IOException;

    void sendAsync(byte[] protoMessage, String url, HttpCallback callback);

    /**
     * Outcome of one asynchronous post. onResponse owns the response and must close it.
     */
    interface HttpCallback {
        void onResponse(Response response);

        void onFailure(Exception e);
    }
}
