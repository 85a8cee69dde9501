/*
 * Receives the outcome of one diagnostic send through EventSink and logs it at fine level, tagged
 * with the event type the callback was built with.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;

import okhttp3.Response;

public class DiagnosticCallback implements EventSink.HttpCallback
{
    public final DiagnosticEventType eventType;

    public DiagnosticCallback(DiagnosticEventType eventType)
    {
        this.eventType = eventType;
    }

    @Override
    public void onResponse(Response response)
    {
        Logger.fine("Diagnostic Event: " + eventType.toString());
        // OkHttp responses must be closed to release their connection; onFailure gets no response,
        // so it has nothing to close.
        response.close();
    }

    @Override
    public void onFailure(Exception e)
    {
        Logger.fine("Failed to send Diagnostic Event: " + eventType.toString());
    }
}
