package com.unity3d.mediation.s2s;

import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.EventSink;

import okhttp3.Response;

/**
 * Logs the outcome of an S2S redeem event; the retry handler calls onFailure only once every
 * attempt has failed.
 */
public final class S2SCallback implements EventSink.HttpCallback {

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccessful()) {
            Logger.warning("S2S redeem event was refused with HTTP " + response.code());
        }
        response.close();
    }

    @Override
    public void onFailure(Exception e) {
        Logger.warning("S2S redeem event failed: " + e);
    }
}
