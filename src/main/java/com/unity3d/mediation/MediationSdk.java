/*
 * Gives access to the services MediationSdkImpl wires together. setGameId takes the app's
 * initialization configuration, and configure takes the server's initialization response. The
 * getters hand out the shared executor, trackers, loaders and fetchers that ad controllers use.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.deviceinfo.DeviceInfo;
import com.unity3d.mediation.gameinfo.GameInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.reporting.ReportingService;
import com.unity3d.mediation.s2s.S2SService;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.AdTracker;
import com.unity3d.mediation.utilities.Utilities;

import java.util.concurrent.ExecutorService;

/**
 * The SDK's services, built and wired once by MediationSdkImpl.
 */
public interface MediationSdk {
    /**
     * Receives the game id and result listener the app passed in its InitializationConfiguration.
     */
    void setGameId(InitializationConfiguration configuration);

    // Stores the server's hostnames and applies its SDK configuration, which may be null.
    void configure(Sdk.HostNames config, Sdk.InitializationResponse.SdkConfiguration sdkConfiguration);

    HeaderBiddingTokenSource getHeaderBiddingTokenSource();

    ExecutorService getExecutor();

    ContextProvider getContextProvider();

    AdTracker getTrackingEvents();

    SdkInitializer getSdkInitializer();

    ReportingService getReporting();

    Utilities getUtilities();

    DeviceInfo getDeviceInfo();

    GameInfo getGameInfo();

    /**
     * RewardedAd fetches this through MediationSdkImpl.instance when it builds its show listener,
     * so the SDK instance must exist by then.
     */
    S2SService getS2sService();

    AppLifecycleTracker getAppLifecycle();

    AdUnitLoadLimiter getLoadLimiter();

    WaterfallRunner getWaterfallLoader();

    AdEventTracker getAdEventTracker();

    ConfigFetcher getConfigFetcher();
}
