/*
 * report sends any Throwable as an SDK exception event, while send takes the event type as a
 * parameter so a subclass can post under another type, as AnrReporting does with its ANR event.
 * Every event goes through the one DiagnosticsTracker built in the constructor.
 */
package com.unity3d.mediation.reporting;

import android.util.Log;

import com.unity3d.mediation.ConfigSource;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.gameinfo.GameInfo;
import com.unity3d.mediation.instantiationservice.InstanceInfo;
import com.unity3d.mediation.tracking.DiagnosticsTracker;
import com.unity3d.mediation.tracking.EventSink;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;

import java.util.HashMap;

/**
 * Posts a reported Throwable as a diagnostic event (type, message, stack trace) to the
 * DIAGNOSTICS host, with the same device, game and session fields as other diagnostics.
 */
public class ReportingServiceImpl implements ReportingService {
    public final DiagnosticsTracker diagnostics;

    public ReportingServiceImpl(ConfigSource config, GameInfo gameInfo, EventSink transport, InstanceInfo instanceInfo, DeviceInfo deviceInfo) {
        // Each service builds its own tracker from the collaborators it is given, and keeps no
        // reference to them apart from that tracker.
        this.diagnostics = new DiagnosticsTracker(config, gameInfo, transport, instanceInfo, deviceInfo);
    }

    @Override
    public void report(Throwable throwable) {
        send(DiagnosticEventType.EVENT_TYPE_SDK_EXCEPTION, throwable);
    }

    /**
     * Final, so every subclass posts the same three string fields and only the event type differs
     * between them.
     */
    public final void send(DiagnosticEventType eventType, Throwable throwable) {
        HashMap<String, String> strings = new HashMap<>();
        strings.put("ERROR_TYPE", throwable.getClass().getName());
        // getMessage is null for a Throwable built without a message, and the map then holds a
        // null value under this key.
        strings.put("ERROR_MESSAGE", throwable.getMessage());
        // Log.getStackTraceString renders the whole trace, causes included, as the text logcat
        // would print.
        strings.put("STACK_TRACE", Log.getStackTraceString(throwable));
        // Only the string map is filled; every other sendEvent argument is passed as null.
        diagnostics.sendEvent(eventType, null, null, strings, null);
    }
}
