package com.unity3d.mediation.reporting;

/**
 * Sends an error the library caught to the server.
 */
public interface ReportingService {
    void report(Throwable throwable);
}
