/*
 * Base for a single ad unit's controller: it validates and holds the shared services, drives the
 * ad state machine through load and show, and reports each step to the tracking listener and event
 * tracker. load checks the rate limiter and state machine, then hands the work to the executor as
 * a utilities start task followed by a load task. Results return through callbacks such as
 * AdLoadCallback, which fill ad, lineItemId, adNetwork, usageType and impressionData. show reads
 * those fields to display the ad and report it. Subclasses supply createWaterfall.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.os.SystemClock;

import com.unity3d.mediation.ad.AdLoadListener;
import com.unity3d.mediation.ad.AdStateException;
import com.unity3d.mediation.ad.AdStateMachine;
import com.unity3d.mediation.ad.ShowCallback;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.gameinfo.GameInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.ad.IMediationAd;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdLoadListener;
import com.unity3d.mediation.mediationadapter.ad.IMediationAdShowListener;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.tracking.AdTracker;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;
import com.unity3d.mediation.utilities.Utilities;
import com.unity3d.mediation.reporting.ReportingService;
import com.unity3d.mediation.waterfallservice.AdapterFactory;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads an ad and controls how that ad behaves.
 * <p>
 * Container class which composes the services used to load and show an ad.
 */
public abstract class MediationAdController<L extends IMediationAdLoadListener, S extends IMediationAdShowListener, A extends IMediationAd<L, S>> {
    public final Activity activity;
    public final String adUnitId;
    public final AdUnitLoadLimiter loadLimiter;
    /**
     * Volatile so that a value written by the load callback is seen by other threads; false until
     * a loaded configuration enables it.
     */
    public volatile boolean impressionReportingEnabled;
    /**
     * elapsedRealtime at which the current ad finished loading; 0 before any load and after each
     * show.
     */
    public long loadedAtMillis;
    public final ExecutorService executor;
    public final ConfigFetcher configFetcher;
    public final HeaderBiddingTokenSource headerBiddingTokenSource;
    public final Utilities utilities;
    public final AdEventTracker eventTracker;
    public final AdTracker trackingListener;
    public final WaterfallRunner waterfallRunner;
    /**
     * The loaded ad; while it is null, a show the state machine allows fails with AD_NOT_LOADED.
     */
    public final AtomicReference<A> ad;
    public final GameInfo gameInfo;
    public final String packageName;
    public final ImpressionData.ImpressionDataBuilder impressionData;
    public final ContextProvider contextProvider;
    public final AdStateMachine stateMachine;
    public final TrackingAdUnitFormat adUnitFormat;
    public final ReportingService reporter;
    public final AtomicReference<String> lineItemId = new AtomicReference<>();
    public final AtomicReference<AdNetwork> adNetwork = new AtomicReference<>();
    public final AtomicReference<Enums.UsageType> usageType = new AtomicReference<>();
    /**
     * show and reportShowFailure call getLoadId on this value, so it must be set before they run.
     */
    public final AtomicReference<AdInfo> requestInfo = new AtomicReference<>();
    /**
     * A fresh random UUID for each accepted load, passed with load and show calls to the tracking
     * listener.
     */
    public final AtomicReference<String> requestId = new AtomicReference<>();

    /**
     * Supplies the adapter factory for ad type A, so each subclass decides which kind of ad its
     * waterfall builds.
     */
    public abstract AdapterFactory<A> createWaterfall();

    public MediationAdController(Activity activity, String adUnitId, TrackingAdUnitFormat adUnitFormat) {
        // Pulls every dependency from the MediationSdkImpl singleton, so that instance must be set
        // up before a controller is built this way.
        this(activity, adUnitId, adUnitFormat, MediationSdkImpl.instance.getExecutor(), MediationSdkImpl.instance.getAdEventTracker(), MediationSdkImpl.instance.getTrackingEvents(), MediationSdkImpl.instance.getHeaderBiddingTokenSource(), MediationSdkImpl.instance.getContextProvider(), MediationSdkImpl.instance.getUtilities(), MediationSdkImpl.instance.getGameInfo(), MediationSdkImpl.instance.getConfigFetcher(), MediationSdkImpl.instance.getWaterfallLoader(), MediationSdkImpl.instance.getReporting(), MediationSdkImpl.instance.getLoadLimiter());
    }

    public MediationAdController(Activity activity, String adUnitId, TrackingAdUnitFormat adUnitFormat, ExecutorService executor, AdEventTracker eventTracker, AdTracker trackingCallback, HeaderBiddingTokenSource headerBiddingTokenSource, ContextProvider contextProvider, Utilities mediationUtilities, GameInfo gameInfo, ConfigFetcher configFetcher, WaterfallRunner waterfallRunner, ReportingService adReporter, AdUnitLoadLimiter loadLimiter) {
        this.ad = new AtomicReference<>();
        this.impressionReportingEnabled = false;
        this.loadedAtMillis = 0;
        // Each required dependency is null-checked before assignment, so a missing one fails here
        // with a NullPointerException and not later in load or show.
        Objects.requireNonNull(activity);
        this.activity = activity;
        Objects.requireNonNull(adUnitId);
        this.adUnitId = adUnitId;
        Objects.requireNonNull(adUnitFormat);
        this.adUnitFormat = adUnitFormat;
        Objects.requireNonNull(contextProvider);
        this.contextProvider = contextProvider;
        Objects.requireNonNull(executor);
        this.executor = executor;
        Objects.requireNonNull(trackingCallback);
        this.trackingListener = trackingCallback;
        Objects.requireNonNull(headerBiddingTokenSource);
        this.headerBiddingTokenSource = headerBiddingTokenSource;
        Objects.requireNonNull(mediationUtilities);
        this.utilities = mediationUtilities;
        Objects.requireNonNull(eventTracker);
        this.eventTracker = eventTracker;
        // Runs only after eventTracker is assigned; moving it above that line would call through a
        // null field.
        this.eventTracker.reportAdUnitCreated(adUnitFormat, adUnitId, null);
        Objects.requireNonNull(gameInfo);
        this.gameInfo = gameInfo;
        Objects.requireNonNull(configFetcher);
        this.configFetcher = configFetcher;
        Objects.requireNonNull(waterfallRunner);
        this.waterfallRunner = waterfallRunner;
        this.stateMachine = new AdStateMachine(adUnitId);
        this.impressionData = new ImpressionData.ImpressionDataBuilder();
        this.packageName = activity.getPackageName();
        Objects.requireNonNull(adReporter);
        this.reporter = adReporter;
        Objects.requireNonNull(loadLimiter);
        this.loadLimiter = loadLimiter;
    }

    public AdState getAdState() {
        return this.stateMachine.getState();
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    /**
     * Starts an asynchronous load, or answers at once when the state machine refuses. Example:
     * calling load while LOADED calls onLoaded right away on the caller's thread. While LOADING it
     * fails with AD_UNIT_LOADING, while SHOWING with AD_UNIT_SHOWING, and any other refusal with
     * UNKNOWN. A null listener throws IllegalArgumentException.
     */
    public void load(AdLoadListener listener) {
        if (listener != null) {
            try {
                // Recorded before the state check, so refused calls are recorded too; a
                // RateLimitException from this block ends the call with TOO_MANY_LOAD_REQUESTS.
                this.loadLimiter.recordLoadAttempt(this.adUnitId);
                // The counts rise only for loads that start from UNLOADED.
                if (this.stateMachine.getState() == AdState.UNLOADED) {
                    this.loadLimiter.incrementLoadCount(this.adUnitId);
                    this.loadLimiter.incrementImpressionCount(this.adUnitId);
                }
                // Throws AdStateException when the current state does not allow loading; the catch
                // below maps that state to the listener's answer.
                this.stateMachine.startLoading();
                this.requestId.set(UUID.randomUUID().toString());
                this.trackingListener.onLoadCalled(this.adUnitId, this.requestId.get());
                this.eventTracker.reportAdUnitLoad(this.adUnitFormat, this.adUnitId, this.loadLimiter.getLoadCount(this.adUnitId), this.loadLimiter.getImpressionCount(this.adUnitId), null);
                // Captured before the tasks are queued, so the time handed to the load task
                // includes any queueing delay.
                long loadStartTimeMs = SystemClock.elapsedRealtime();
                // The utilities start task is submitted before the load task; whether they also
                // run in that order depends on the executor.
                this.executor.submit(new AdLoaderUtilitiesStartTask(this));
                this.executor.submit(new AdLoadTask(this, listener, loadStartTimeMs));
            } catch (AdStateException e) {
                AdState state = e.state;
                if (state == AdState.LOADED) {
                    listener.onLoaded();
                } else {
                    LoadError loadError = LoadError.UNKNOWN;
                    if (state == AdState.LOADING) {
                        loadError = LoadError.AD_UNIT_LOADING;
                    } else if (state == AdState.SHOWING) {
                        loadError = LoadError.AD_UNIT_SHOWING;
                    }
                    listener.onFailedToLoad(loadError, e.reason);
                }
            } catch (AdLoadRateLimiter.RateLimitException e) {
                listener.onFailedToLoad(LoadError.TOO_MANY_LOAD_REQUESTS, e.getMessage());
            }
        } else {
            throw new IllegalArgumentException("You must pass in a valid LoadListener.");
        }
    }

    /**
     * Shows the stored ad with the adapter-level showListener; the listener argument is only
     * called on failure here. A null listener is reported to the event tracker and then throws
     * IllegalArgumentException.
     */
    public void show(ShowCallback listener, S showListener) {
        ShowError errorReason = ShowError.ACTION_BLOCKED;
        AdNetwork network = AdNetwork.UNKNOWN;
        if (listener != null) {
            try {
                // Throws AdStateException when the state does not allow showing; the catch reports
                // that and answers AD_NOT_LOADED.
                this.stateMachine.startShowing();
                this.trackingListener.onShowCalled(this.adUnitId, this.requestId.get());
                if (this.ad.get() != null) {
                    this.ad.get().show(this.activity, showListener);
                    this.eventTracker.reportAdUnitShow(this.adUnitFormat, this.adUnitId, this.requestInfo.get().getLoadId(), this.adNetwork.get(), this.usageType.get(), this.loadedAtMillis);
                    // Cleared after reporting so the same load time is not reported by a later
                    // show.
                    this.loadedAtMillis = 0;
                    return;
                }
                // Reached only when the state machine allowed showing but no ad is stored;
                // reportShowFailure also moves the state to UNLOADED.
                reportShowFailure(listener, ShowError.AD_NOT_LOADED, "the mediation ad was null");
            } catch (AdStateException e) {
                String message;
                // Exception messages can be null, and UNKNOWN keeps null out of the tracker and
                // the listener.
                if (e.getMessage() == null) {
                    message = "UNKNOWN";
                } else {
                    message = e.getMessage();
                }
                this.eventTracker.reportAdUnitShowFailed(this.adUnitFormat, this.adUnitId, "", "", network, Enums.UsageType.UNKNOWN_USAGE_TYPE, errorReason, message);
                listener.onFailedToShow(ShowError.AD_NOT_LOADED, message);
            } catch (Throwable throwable) {
                // Other errors are passed to the executor instead of being rethrown, so show
                // returns normally to its caller.
                this.executor.submit(new AdLoaderErrorTask(this, throwable));
            }
        } else {
            String message = String.format("AdUnit with adUnitId: %s can't be shown. ShowListener is null.", this.adUnitId);
            this.eventTracker.reportAdUnitShowFailed(this.adUnitFormat, this.adUnitId, "", "", network, Enums.UsageType.UNKNOWN_USAGE_TYPE, errorReason, message);
            throw new IllegalArgumentException("You must pass in a valid ShowListener.");
        }
    }

    /**
     * Notifies the listener on the UI thread and reports the failure to the event tracker with the
     * given start time. The listener receives throwable.getMessage(), which may be null.
     */
    public final void reportLoadError(long loadStartTimeMs, LoadError loadError, Throwable throwable, AdLoadListener listener) {
        this.activity.runOnUiThread(() -> listener.onFailedToLoad(loadError, throwable.getMessage()));
        Logger.severe(throwable.toString(), null);
        this.eventTracker.reportAdUnitLoadFailed(this.adUnitFormat, this.adUnitId, "00000000-0000-0000-0000-000000000000", loadError, loadStartTimeMs, null);
    }

    /**
     * Reports first, then resets the state to UNLOADED, then notifies, so a listener that calls
     * load from this callback finds the ad unit unloaded.
     */
    public final void reportShowFailure(ShowCallback listener, ShowError showError, String errorReason) {
        String message = String.format("Ad failed to show because %s.", errorReason);
        this.eventTracker.reportAdUnitShowFailed(this.adUnitFormat, this.adUnitId, this.requestInfo.get().getLoadId(), this.lineItemId.get(), this.adNetwork.get(), this.usageType.get(), ShowError.AD_NOT_LOADED, message);
        this.stateMachine.setState(AdState.UNLOADED);
        listener.onFailedToShow(showError, message);
    }
}
