/*
 * Defers delivery of a TrackingEvents.AdUnitEvent. The reporter, builder and URL are captured at
 * construction, and sending happens only when a caller supplies an HttpCallback to invoke.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdUnitEventLambda implements Function1<EventSink.HttpCallback, Unit> {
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
    public final Unit invoke(EventSink.HttpCallback callback) {
        // build() runs here and not in the constructor, so fields set on the builder before invoke
        // are included, and each call to invoke sends again.
        byte[] bytes = this.builder.build().toByteArray();
        this.reporter.httpSender.sendAsync(bytes, this.url, callback);
        return Unit.INSTANCE;
    }
}
