/*
 * Turns a pending TrackingEvents.WaterfallEvent into a deferred send. The constructor only stores
 * its three arguments, and invoke builds the message, serializes it and hands it to
 * reporter.httpSender.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WaterfallEventLambda implements Function1<EventSink.HttpCallback, Unit> {
    public final TrackingEventReporter reporter;
    /**
     * The builder is kept here and not a built message, so it must be fully populated before
     * invoke is called.
     */
    public final TrackingEvents.WaterfallEvent.Builder builder;
    public final String url;

    public WaterfallEventLambda(TrackingEventReporter reporter, TrackingEvents.WaterfallEvent.Builder builder, String url) {
        this.reporter = reporter;
        this.builder = builder;
        this.url = url;
    }

    // Serializes the built event and hands it to the reporter's sink.
    @Override
    public final Unit invoke(EventSink.HttpCallback callback) {
        byte[] bytes = this.builder.build().toByteArray();
        this.reporter.httpSender.sendAsync(bytes, this.url, callback);
        return Unit.INSTANCE;
    }
}
