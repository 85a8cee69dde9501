package com.unity3d.mediation.tracking;

import com.google.protobuf.GeneratedMessageLite;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Builds the event only when invoked, so the builder's state at call time is what gets sent.
 */
public final class LineItemEventLambda implements Function1 {
    public final TrackingEventReporter reporter;
    public final TrackingEvents.LineItemEvent.Builder builder;
    public final String url;

    public LineItemEventLambda(TrackingEventReporter reporter, TrackingEvents.LineItemEvent.Builder builder, String url) {
        this.reporter = reporter;
        this.builder = builder;
        this.url = url;
    }

    // Serializes the built event and hands it to the reporter's sink.
    @Override
    public final Object invoke(Object obj) {
        GeneratedMessageLite.Builder eventBuilder = this.builder;
        // The argument must be an EventSink.HttpCallback; any other type throws
        // ClassCastException.
        EventSink.HttpCallback callback = (EventSink.HttpCallback) obj;
        EventSink eventSink = this.reporter.httpSender;
        // The cast below throws unless the reporter's sink is an OkHttpSender.
        byte[] bytes = ((TrackingEvents.LineItemEvent) eventBuilder.build()).toByteArray();
        ((OkHttpSender) eventSink).sendAsync(bytes, this.url, callback);
        return Unit.INSTANCE;
    }
}
