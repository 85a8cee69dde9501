package com.unity3d.mediation.tracking;

import com.google.protobuf.GeneratedMessageLite;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Builds the event only when invoked, so later changes to the builder are included in what is
 * sent.
 */
public final class WaterfallEventLambda implements Function1 {
    public final TrackingEventReporter reporter;
    public final TrackingEvents.WaterfallEvent.Builder builder;
    public final String url;

    public WaterfallEventLambda(TrackingEventReporter reporter, TrackingEvents.WaterfallEvent.Builder builder, String url) {
        this.reporter = reporter;
        this.builder = builder;
        this.url = url;
    }

    // Serializes the built event and hands it to the reporter's sink.
    @Override
    public final Object invoke(Object obj) {
        GeneratedMessageLite.Builder eventBuilder = this.builder;
        // Passing anything but an EventSink.HttpCallback throws ClassCastException.
        EventSink.HttpCallback callback = (EventSink.HttpCallback) obj;
        EventSink eventSink = this.reporter.httpSender;
        // The cast below fails unless the reporter's sink is an OkHttpSender.
        byte[] bytes = ((TrackingEvents.WaterfallEvent) eventBuilder.build()).toByteArray();
        ((OkHttpSender) eventSink).sendAsync(bytes, this.url, callback);
        return Unit.INSTANCE;
    }
}
