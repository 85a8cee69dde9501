package com.unity3d.mediation.reporting;

import com.unity3d.mediation.ConfigSource;
import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.gameinfo.GameInfo;
import com.unity3d.mediation.instantiationservice.InstanceInfo;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.EventSink;
import com.unity3d.mediation.tracking.v2.proto.DiagnosticEventType;

/**
 * Receives the main thread's stack when the ANR monitor sees the main thread blocked. Posts it to
 * the DIAGNOSTICS host when the server turned ANR reporting on, and only logs it otherwise.
 */
public class AnrReporting extends ReportingServiceImpl {
    public final boolean reportingEnabled;

    public AnrReporting(boolean reportingEnabled, ConfigSource config, GameInfo gameInfo, EventSink transport, InstanceInfo instanceInfo, DeviceInfo deviceInfo) {
        super(config, gameInfo, transport, instanceInfo, deviceInfo);
        this.reportingEnabled = reportingEnabled;
    }

    public void reportAnr(StackTraceElement[] mainThreadStack) {
        Throwable anr = new Throwable("Main thread blocked");
        anr.setStackTrace(mainThreadStack);
        if (reportingEnabled) {
            send(DiagnosticEventType.EVENT_TYPE_ANR, anr);
        } else {
            Logger.severe("ANR detected", anr);
        }
    }
}
