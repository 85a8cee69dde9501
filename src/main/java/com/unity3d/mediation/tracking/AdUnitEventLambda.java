package com.unity3d.mediation.tracking;

import com.google.protobuf.GeneratedMessageLite;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The event is built only when invoked, so it reflects the builder's state at call time.
 */
public final class AdUnitEventLambda implements Function1 {
    public final TrackingEventReporter reporter;
    public final TrackingEvents.AdUnitEvent.Builder builder;
    public final String url;

    public AdUnitEventLambda(TrackingEventReporter reporter, TrackingEvents.AdUnitEvent.Builder builder, String url) {
        this.reporter = reporter;
        this.builder = builder;
        this.url = url;
    }

    // Serializes the built event and hands it to the reporter's sink.
    @Override
    public final Object invoke(Object obj) {
        GeneratedMessageLite.Builder eventBuilder = this.builder;
        // Only an EventSink.HttpCallback is accepted; any other argument throws
        // ClassCastException.
        EventSink.HttpCallback callback = (EventSink.HttpCallback) obj;
        EventSink eventSink = this.reporter.httpSender;
        // The reporter's sink must be an OkHttpSender, or the next cast throws.
        byte[] bytes = ((TrackingEvents.AdUnitEvent) eventBuilder.build()).toByteArray();
        ((OkHttpSender) eventSink).sendAsync(bytes, this.url, callback);
        return Unit.INSTANCE;
    }
}
