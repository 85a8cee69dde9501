package com.unity3d.mediation.tracking;

import com.google.protobuf.GeneratedMessageLite;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Builds the event only when invoked, so it carries the builder's state at call time, not at
 * construction.
 */
public final class InitializationEventLambda implements Function1 {
    public final TrackingEventReporter reporter;
    public final TrackingEvents.InitializationEvent.Builder builder;
    public final String url;

    public InitializationEventLambda(TrackingEventReporter reporter, TrackingEvents.InitializationEvent.Builder builder, String url) {
        this.reporter = reporter;
        this.builder = builder;
        this.url = url;
    }

    // Serializes the built event and hands it to the reporter's sink.
    @Override
    public final Object invoke(Object obj) {
        GeneratedMessageLite.Builder eventBuilder = this.builder;
        // The argument must be an EventSink.HttpCallback, or a ClassCastException is thrown.
        EventSink.HttpCallback callback = (EventSink.HttpCallback) obj;
        EventSink eventSink = this.reporter.httpSender;
        // The reporter's sink must be an OkHttpSender, or the cast below throws.
        byte[] bytes = ((TrackingEvents.InitializationEvent) eventBuilder.build()).toByteArray();
        ((OkHttpSender) eventSink).sendAsync(bytes, this.url, callback);
        return Unit.INSTANCE;
    }
}
