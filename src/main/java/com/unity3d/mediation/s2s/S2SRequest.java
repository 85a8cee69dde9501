package com.unity3d.mediation.s2s;

import com.unity3d.mediation.s2s.v1.proto.S2SEvents;
import com.unity3d.mediation.tracking.EventSink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One attempt of an S2S event post through the service's EventSink, as the retry handler runs it.
 */
public final class S2SRequest implements Function1<EventSink.HttpCallback, Unit> {
    public final S2SServiceImpl service;
    public final S2SEvents.S2SEvent event;
    public final String url;

    public S2SRequest(S2SServiceImpl service, S2SEvents.S2SEvent event, String url) {
        this.service = service;
        this.event = event;
        this.url = url;
    }

    @Override
    public Unit invoke(EventSink.HttpCallback callback) {
        service.getHttpClient().sendAsync(event.toByteArray(), url, callback);
        return Unit.INSTANCE;
    }
}
