/*
 * Builds the SDK's services once and hands them out through the MediationSdk getters, each of
 * which returns the same object on every call. All wiring happens in init. There, shared objects
 * such as the hostname registry, game info, instance info, device info, the HTTP sender and the
 * retry handler are passed into several services, so those services see the same state. setGameId
 * stores the game id in game info. configure later fills the shared hostname registry and pushes
 * server limits into the retry handler and load limiter, so every service built around them gets
 * the change.
 */
package com.unity3d.mediation

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.unity3d.mediation.anrmonitor.AnrMonitor
import com.unity3d.mediation.anrmonitor.AnrMonitorConfig
import com.unity3d.mediation.anrmonitor.AnrSignal
import com.unity3d.mediation.anrmonitor.AnrThreads
import com.unity3d.mediation.deviceinfo.DeviceInfo
import com.unity3d.mediation.deviceinfo.DeviceInfoImpl
import com.unity3d.mediation.executorservice.ExecutorServiceImpl
import com.unity3d.mediation.gameinfo.GameInfo
import com.unity3d.mediation.gameinfo.GameInfoImpl
import com.unity3d.mediation.instantiationservice.InstanceInfo
import com.unity3d.mediation.instantiationservice.InstantiationServiceImpl
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk
import com.unity3d.mediation.reporting.AnrReporting
import com.unity3d.mediation.reporting.ReportingService
import com.unity3d.mediation.reporting.ReportingServiceImpl
import com.unity3d.mediation.retrymanager.RetryHandler
import com.unity3d.mediation.s2s.S2SService
import com.unity3d.mediation.s2s.S2SServiceImpl
import com.unity3d.mediation.tracking.AdEventTracker
import com.unity3d.mediation.tracking.AdTracker
import com.unity3d.mediation.tracking.DiagnosticsTracker
import com.unity3d.mediation.tracking.EventSink
import com.unity3d.mediation.tracking.OkHttpSender
import com.unity3d.mediation.tracking.TrackingEventReporter
import com.unity3d.mediation.utilities.Utilities
import com.unity3d.mediation.utilities.UtilitiesImpl
import com.unity3d.mediation.waterfallservice.WaterfallService
import java.util.concurrent.ExecutorService

/**
 * Implements [MediationSdk]
 * This is where we instantiate all the various components required for the SDK to
 * function.  This is essentially a simple singleton dependency injection container.
 */
class MediationSdkImpl(context: Context) : MediationSdk {
    private val executor: ExecutorService
    private val headerBiddingTokenSource: HeaderBiddingTokenSource
    private val contextProvider: ContextProvider
    private val sdkInitializer: SdkInitializer
    /**
     * Passed to both the executor and sdkInitializer, and exposed to callers as ReportingService.
     */
    private val reporting: ReportingServiceImpl

    private val utilities: Utilities
    private val deviceInfo: DeviceInfo
    /**
     * Kept as the concrete type because setGameId writes to its gameIdReference.
     */
    private val gameInfo: GameInfoImpl

    /**
     * This hostname table is written by configure and shared with reporting, diagnostics,
     * tracking, S2S, instantiation and ANR reporting.
     */
    private val hostnames: HostnameRegistry

    private val s2sService: S2SService
    private val trackingEvents: AdTracker
    /**
     * This same object feeds tracking, the token manager, instantiation and the waterfall, and it
     * is also returned by getAdEventTracker.
     */
    private val diagnosticsTracker: AdEventTracker

    private val configFetcher: ConfigFetcher

    private val waterfallLoader: WaterfallRunner

    private val appLifecycle: AppLifecycleTracker

    private val instanceInfo: InstanceInfo
    private val httpSender: EventSink

    /**
     * configure overwrites maxRetries on this handler, which is shared by tracking and S2S.
     */
    private val retryManager: RetryHandler

    /**
     * Kept as the concrete type so configure can set maxLoads and windowMillis, and exposed as
     * AdUnitLoadLimiter.
     */
    private val loadLimiter: AdLoadRateLimiter

    // The one ANR monitor, made by the first configure that enables it.
    private var anrMonitor: AnrMonitor? = null

    /**
     * Construction order follows dependencies. configStore is shared by gameInfo and instanceInfo.
     * reporting must exist before the executor that takes it. diagnosticsTracker comes before
     * trackingEvents and the token manager. The executor comes before sdkInitializer and
     * WaterfallService.
     */
    init {
        val configStore = SdkConfigStore()
        hostnames = HostnameRegistry()
        gameInfo = GameInfoImpl(context, configStore)
        instanceInfo = InstanceInfo(configStore)
        utilities = UtilitiesImpl()
        deviceInfo = DeviceInfoImpl(context)
        retryManager = RetryHandler()

        // The cast throws ClassCastException when the application context is not an Application,
        // and that failure aborts construction.
        appLifecycle = AppLifecycleTrackerImpl(context.applicationContext as Application)
        httpSender = OkHttpSender()

        reporting = ReportingServiceImpl(hostnames, gameInfo, httpSender, instanceInfo, deviceInfo)
        executor = ExecutorServiceImpl(EXECUTOR_THREAD_COUNT, reporting)
        diagnosticsTracker = DiagnosticsTracker(hostnames, gameInfo, httpSender, instanceInfo, deviceInfo)
        trackingEvents = TrackingEventReporter(
            hostnames, instanceInfo, httpSender, diagnosticsTracker, deviceInfo, gameInfo, retryManager
        )
        s2sService = S2SServiceImpl(gameInfo, hostnames, instanceInfo, httpSender, retryManager)
        contextProvider = ContextProviderImpl()
        headerBiddingTokenSource = HeaderBiddingTokenManager(diagnosticsTracker)
        val instantiationService = InstantiationServiceImpl(
            gameInfo,
            hostnames,
            httpSender,
            instanceInfo,
            diagnosticsTracker,
            utilities,
            deviceInfo,
            ClockImpl()
        )
        val packageInfoProvider = PackageInfoProvider(context)
        // Passes this container while init is still running. Fields assigned after this line
        // (configFetcher, waterfallLoader, loadLimiter) are still null at this moment.
        sdkInitializer = SdkInitializer(
            this,
            instantiationService,
            headerBiddingTokenSource,
            trackingEvents,
            diagnosticsTracker,
            packageInfoProvider,
            contextProvider,
            executor,
            reporting,
            context
        )
        configFetcher = AdUnitConfigFetcher(instantiationService, trackingEvents)
        // WaterfallService gets the same executor that every other service uses.
        waterfallLoader =
            AsyncWaterfallRunner(diagnosticsTracker, trackingEvents, WaterfallService(executor, diagnosticsTracker))
        loadLimiter = AdLoadRateLimiter()
    }

    /**
     * Sets the game id from the initialization configuration.
     */
    override fun setGameId(configuration: InitializationConfiguration) {
        // Replaces any game id stored earlier.
        gameInfo.gameIdReference.set(configuration.gameId)
    }

    override fun configure(
        config: Sdk.HostNames,
        sdkConfiguration: Sdk.InitializationResponse.SdkConfiguration?
    ) {
        // Each call overwrites all four hostnames, even when sdkConfiguration is null.
        hostnames.hostnameByKey[ConfigSource.ConfigKey.INSTANTIATION] = config.waterfallInstantiationHostname
        hostnames.hostnameByKey[ConfigSource.ConfigKey.TRACKING] = config.trackingHostname
        hostnames.hostnameByKey[ConfigSource.ConfigKey.DIAGNOSTICS] = config.diagnosticEventHostname
        hostnames.hostnameByKey[ConfigSource.ConfigKey.S2S] = config.s2SHostname

        // With no sdkConfiguration, the retry count, load limits and ANR monitor keep their
        // current values.
        sdkConfiguration?.also {
            // The value is taken as is, so a zero from the server sets maxRetries to 0.
            retryManager.maxRetries = it.httpMaxNumRetries.toInt()
            // Zero means unset for both limits: a zero count falls back to 3 loads and a zero
            // timeframe falls back to 30000 ms. For example, a count of 5 with a timeframe of 0
            // gives 5 loads per 30 seconds.
            if (it.maximumLoadAttemptsPerAdUnitIdCount.toInt() != 0) {
                loadLimiter.maxLoads.set(it.maximumLoadAttemptsPerAdUnitIdCount.toInt())
            } else {
                loadLimiter.maxLoads.set(3)
            }
            if (it.maximumLoadAttemptsTimeframeInMilliseconds != 0L) {
                loadLimiter.windowMillis.set(it.maximumLoadAttemptsTimeframeInMilliseconds)
            } else {
                loadLimiter.windowMillis.set(30000)
            }
            // The monitor is created only when anrMonitorEnabled is set, and only once: a later
            // configure keeps it. anrReportingEnabled is passed to AnrReporting as a separate flag.
            if (it.anrMonitorEnabled && this.anrMonitor == null) {
                val anrReporting = AnrReporting(
                        it.anrReportingEnabled,
                        hostnames,
                        gameInfo,
                        httpSender,
                        instanceInfo,
                        deviceInfo)
                val monitorConfiguration = AnrMonitorConfig()
                val anrMonitor: AnrMonitor =
                        AnrMonitor(monitorConfiguration, AnrThreads.AnrThreadSource(), AnrSignal(), anrReporting)
                this.anrMonitor = anrMonitor
                val fg = ProcessLifecycleOwner.get()
                // androidx lifecycle requires addObserver on the main thread, so that part is
                // posted there (configure runs on the executor). If the process is already in
                // STARTED, the monitor is started directly there.
                contextProvider.post {
                    fg.lifecycle.addObserver(anrMonitor)
                    // Only the exact STARTED state is checked, so a process that is already
                    // RESUMED does not start the monitor at this point.
                    if (fg.lifecycle.currentState == Lifecycle.State.STARTED) {
                        anrMonitor.start()
                    }
                }
            }
        }
    }

    /**
     * Each getter returns the instance built in init and creates nothing new.
     */
    override fun getHeaderBiddingTokenSource(): HeaderBiddingTokenSource {
        return headerBiddingTokenSource
    }

    override fun getExecutor(): ExecutorService {
        return executor
    }

    override fun getContextProvider(): ContextProvider {
        return contextProvider
    }

    override fun getTrackingEvents(): AdTracker {
        return trackingEvents
    }

    override fun getSdkInitializer(): SdkInitializer {
        return sdkInitializer
    }

    override fun getReporting(): ReportingService {
        return reporting
    }

    override fun getUtilities(): Utilities {
        return utilities
    }

    override fun getDeviceInfo(): DeviceInfo {
        return deviceInfo
    }

    override fun getGameInfo(): GameInfo {
        return gameInfo
    }

    override fun getS2sService(): S2SService {
        return s2sService
    }

    override fun getAppLifecycle(): AppLifecycleTracker {
        return appLifecycle
    }

    override fun getLoadLimiter(): AdUnitLoadLimiter {
        return loadLimiter
    }

    override fun getWaterfallLoader(): WaterfallRunner {
        return waterfallLoader
    }

    /**
     * The diagnostics tracker also serves as the AdEventTracker.
     */
    override fun getAdEventTracker(): AdEventTracker {
        return diagnosticsTracker
    }

    override fun getConfigFetcher(): ConfigFetcher {
        return configFetcher
    }

    companion object {
        /**
         * Starts null, and this class never assigns it.
         */
        @JvmField
        var instance: MediationSdk? = null

        /**
         * Passed to ExecutorServiceImpl together with reporting.
         */
        private const val EXECUTOR_THREAD_COUNT = 8
    }
}
