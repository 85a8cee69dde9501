/*
 * Reports the outcome of one network adapter's initialization. It records a start time at
 * construction. onInitialized or onFailed then log the network, adapter version and SDK version,
 * and forward the elapsed time and the adapter config to the event tracker as a success or a
 * failure. Both versions are looked up once, from the adapter's network name, when the listener is
 * built.
 */
package com.unity3d.mediation;

import android.os.SystemClock;

import com.iab.omid.library.mmadbridge.utils.MediationUtils;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;
import com.unity3d.mediation.tracking.AdEventTracker;

import java.util.Map;

public class AdapterInitializationListener implements IMediationInitializationListener {

    public final AdEventTracker eventTracker;
    public final String adapterVersion;
    public final String sdkVersion;
    public final Enums.AdNetworkName adNetworkName;
    public final Map<String, String> adapterConfig;
    /**
     * Taken from SystemClock.elapsedRealtime(), which does not jump with wall-clock changes, so
     * the reported durations are unaffected by clock adjustments.
     */
    public final long startTimeMillis;

    public AdapterInitializationListener(Map<String, String> adapterConfig,
                                         MediationAdapter adapter,
                                         AdEventTracker eventTracker) {
        // Construction starts the init timing, so the listener has to be built just before the
        // adapter's initialize call, as AdapterInitializer does.
        this.startTimeMillis = SystemClock.elapsedRealtime();
        this.adNetworkName = adapter.getAdNetworkName();
        this.adapterVersion = MediationUtils.adapterVersion(adapter.getAdNetworkName());
        this.sdkVersion = MediationUtils.sdkVersion(adapter.getAdNetworkName());
        this.adapterConfig = adapterConfig;
        this.eventTracker = eventTracker;
    }

    @Override
    public void onInitialized() {
        long elapsedMillis = SystemClock.elapsedRealtime() - startTimeMillis;
        Logger.info(adNetworkName + " adapter initialized. "
                + "Adapter Version: " + adapterVersion + ". "
                + "SDK Version: " + sdkVersion + ".");
        eventTracker.reportAdapterInitSuccess("00000000-0000-0000-0000-000000000000",
                MediationUtils.toAdNetwork(adNetworkName),
                adapterConfig,
                elapsedMillis);
    }

    @Override
    public void onFailed(AdapterInitializationError error, String details) {
        // A failure's duration is measured from construction in the same way as a success. The
        // adapter's details text goes to the tracker but not into the log line.
        long elapsedMillis = SystemClock.elapsedRealtime() - startTimeMillis;
        Logger.warning(adNetworkName + " adapter failed to initialize. "
                + "Adapter Version: " + adapterVersion + ". "
                + "SDK Version: " + sdkVersion + ".");
        eventTracker.reportAdapterInitFailed("00000000-0000-0000-0000-000000000000",
                MediationUtils.toAdNetwork(adNetworkName),
                adapterConfig,
                elapsedMillis,
                details,
                error);
    }
}
