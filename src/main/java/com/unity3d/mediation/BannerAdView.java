package com.unity3d.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.mediation.ad.AdStateException;
import com.unity3d.mediation.ad.AdStateMachine;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.gameinfo.GameInfo;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.reporting.ReportingService;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.AdInfo;
import com.unity3d.mediation.tracking.AdTracker;
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat;
import com.unity3d.mediation.utilities.Utilities;
import com.unity3d.mediation.utilities.ViewVisibilityTracker;
import com.unity3d.mediation.waterfallservice.LineItem;
import com.unity3d.mediation.waterfallservice.Waterfall;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A banner ad: a view that loads an ad of its ad unit, holds the ad's view, refreshes it at the
 * configured refresh rate while its activity is resumed, and reports to its listener.
 */
public class BannerAdView extends FrameLayout {

    public final Context context;
    /** The banner's ad unit id, as impressions are published and events tracked under. */
    public final String adUnitId;
    public final BannerAdViewSize adSize;
    public final String packageName;
    public final ExecutorService executor;
    public final ContextProvider mainThreadExecutor;
    public final AdTracker adTracker;
    public final AdEventTracker eventReporter;
    public final ConfigFetcher configFetcher;
    public final WaterfallRunner waterfallRunner;
    public final ReportingService errorReporter;
    public final Utilities utilities;
    public final GameInfo gameInfo;
    public final AdStateMachine stateMachine;
    public final ActivityStateMonitor activityStateMonitor;
    public final ImpressionData.ImpressionDataBuilder impressionDataBuilder = new ImpressionData.ImpressionDataBuilder();
    public final AttachStateTracker visibilityTracker = new AttachStateTracker();
    public final AtomicReference<ViewVisibilityTracker> viewVisibilityTracker = new AtomicReference<>();

    public volatile IBannerAdViewListener listener;
    /** Created by the first show or failed refresh that schedules a refresh. */
    public volatile PausableDelayedTask refreshTask;
    /** Opened when the current load has saved its ids; impressions wait on it. */
    public volatile CountDownLatch loadLatch;
    public volatile boolean impressionReportingEnabled;
    public volatile long lastLoadTimestamp;
    public final AtomicBoolean destroyed = new AtomicBoolean(false);

    /** Saved per shown ad, for tracking: request id, attempt (1 first load, above 1 refresh), line item. */
    public final AtomicReference<AdInfo> adInfo = new AtomicReference<>();
    public final AtomicReference<String> requestId = new AtomicReference<>();
    public final AtomicInteger attemptCount = new AtomicInteger();
    public final AtomicReference<String> lineItemId = new AtomicReference<>();
    public final AtomicReference<AdNetwork> adNetwork = new AtomicReference<>();
    public final AtomicReference<Enums.UsageType> usageType = new AtomicReference<>();
    /** The winning line item of the latest fill, and of the ad last seen on screen. */
    public final AtomicReference<LineItem> loadedAdData = new AtomicReference<>();
    public final AtomicReference<LineItem> displayedAdData = new AtomicReference<>();

    // Keeps the shown ad reachable while its view is in the banner.
    private final AtomicReference<IMediationBannerAd> currentAd = new AtomicReference<>();
    // Counts waterfall runs of this banner, so each refresh gets the next attempt number.
    private final AtomicInteger waterfallRuns = new AtomicInteger();

    /**
     * Needs the started SDK (MediationSdkImpl.instance).
     */
    public BannerAdView(Activity activity, String adUnitId, BannerAdViewSize size) {
        super(activity);
        MediationSdk sdk = MediationSdkImpl.instance;
        this.context = activity;
        this.adUnitId = adUnitId;
        this.adSize = size;
        this.packageName = activity.getPackageName();
        this.executor = sdk.getExecutor();
        this.mainThreadExecutor = sdk.getContextProvider();
        this.adTracker = sdk.getTrackingEvents();
        this.eventReporter = sdk.getAdEventTracker();
        this.configFetcher = sdk.getConfigFetcher();
        this.waterfallRunner = sdk.getWaterfallLoader();
        this.errorReporter = sdk.getReporting();
        this.utilities = sdk.getUtilities();
        this.gameInfo = sdk.getGameInfo();
        this.stateMachine = new AdStateMachine(adUnitId);
        this.activityStateMonitor = new ActivityStateMonitor(sdk.getAppLifecycle(), activity);
        addOnAttachStateChangeListener(visibilityTracker);
    }

    public void setListener(IBannerAdViewListener listener) {
        this.listener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdState getAdState() {
        return stateMachine.getState();
    }

    /**
     * Loads an ad into this banner on the banner's executor; the result reaches the listener.
     */
    public void load() {
        new BannerAdViewSubmitTask(this).run();
    }

    /**
     * Stops refreshes and, on the main thread, releases the ad and removes the banner from its
     * parent. The banner is not used again.
     */
    public void destroy() {
        destroyed.set(true);
        new BannerAdViewUnloadTask(this).run();
    }

    static void backgroundLoad(BannerAdView bannerView) {
        if (bannerView.destroyed.get()) {
            return;
        }
        try {
            bannerView.stateMachine.startLoading();
        } catch (AdStateException e) {
            // A banner with a load under way or an ad on show keeps it; the call is reported failed.
            if (bannerView.listener != null) {
                LoadError loadError = e.state == AdState.LOADING ? LoadError.AD_UNIT_LOADING
                        : e.state == AdState.SHOWING ? LoadError.AD_UNIT_SHOWING : LoadError.UNKNOWN;
                bannerView.mainThreadExecutor.post(new BannerAdViewFailedNotifier(bannerView, loadError, e.reason));
            }
            return;
        }
        bannerView.loadLatch = new CountDownLatch(1);
        String requestId = UUID.randomUUID().toString();
        bannerView.adTracker.onLoadCalled(bannerView.adUnitId, requestId);
        bannerView.executor.submit(new BannerAdViewUtilitiesStartTask(bannerView));
        new BannerAdViewLoadTask(bannerView, requestId, SystemClock.elapsedRealtime()).run();
    }

    static void backgroundUnload(BannerAdView bannerView) {
        bannerView.stateMachine.setState(AdState.UNLOADED);
        bannerView.mainThreadExecutor.post(new BannerAdViewDestroyTask(bannerView));
    }

    /**
     * The instantiation id that diagnostics events of this banner carry: the load id of its
     * configuration.
     */
    static String getInstantiationId(BannerAdView bannerView) {
        return bannerView.adInfo.get().getLoadId();
    }

    static String getTrackingAdUnit(BannerAdView bannerView) {
        return bannerView.adUnitId;
    }

    /**
     * Banners add no fields of their own to diagnostics events.
     */
    AdEventTracker.EventExtras getDiagnosticsEventExtras() {
        return null;
    }

    /**
     * Runs the first waterfall of a load; refreshDelay is the configured refresh rate and
     * requestId the load's request id.
     */
    void loadWaterfall(Waterfall waterfall, Sdk.ConfigurationResponse response, AdObjectData requestInfo, AdInfo trackingInfo, long loadStartTime, long refreshDelay, String requestId) {
        waterfallRuns.set(1);
        waterfallRunner.load(waterfall, new BannerAdViewShowHandler(this, waterfall, response, requestInfo, trackingInfo, refreshDelay, requestId, 1), requestInfo, trackingInfo, requestId, loadStartTime, 1);
    }

    /**
     * Runs the waterfall again for a new ad; called on the refresh thread when the refresh delay
     * has passed.
     */
    void refresh(Waterfall waterfall, Sdk.ConfigurationResponse response, AdObjectData requestInfo, AdInfo trackingInfo, long refreshDelay) {
        if (destroyed.get()) {
            return;
        }
        int attempt = waterfallRuns.incrementAndGet();
        String requestId = this.requestId.get();
        loadLatch = new CountDownLatch(1);
        executor.submit(() -> waterfallRunner.load(waterfall, new BannerAdViewShowHandler(this, waterfall, response, requestInfo, trackingInfo, refreshDelay, requestId, attempt), requestInfo, trackingInfo, requestId, SystemClock.elapsedRealtime(), attempt));
    }

    /**
     * A waterfall run found no ad or its view could not be shown.
     */
    void handleAdFailure(Waterfall waterfall, Sdk.ConfigurationResponse response, AdObjectData requestInfo, AdInfo trackingInfo, long refreshDelay, int attemptCount, LoadError loadError, String message) {
        if (destroyed.get()) {
            return;
        }
        executor.submit(new BannerAdViewLoadResultTask(this, attemptCount, refreshDelay, waterfall, response, requestInfo, trackingInfo, loadError, message));
    }

    /**
     * The load failed before any waterfall ran (configuration or an unexpected error).
     */
    void handleLoadFailure(long loadStartTime, LoadError loadError, Throwable cause) {
        eventReporter.reportAdUnitLoadFailed(TrackingAdUnitFormat.AD_UNIT_FORMAT_BANNER, adUnitId, "00000000-0000-0000-0000-000000000000", loadError, loadStartTime, null);
        if (listener != null && !destroyed.get()) {
            mainThreadExecutor.post(new BannerAdViewLoadFailedNotifier(this, loadError, cause));
        }
    }

    /**
     * Main thread only: the previous ad's view leaves the banner before the new ad's view is
     * added; null clears it.
     */
    void setCurrentAd(IMediationBannerAd ad) {
        currentAd.set(ad);
        removeAllViews();
    }

    /**
     * Moves a loaded banner to SHOWING when it enters a window.
     */
    public final class AttachStateTracker implements View.OnAttachStateChangeListener {

        @Override
        public void onViewAttachedToWindow(View v) {
            if (stateMachine.getState() == AdState.LOADED) {
                stateMachine.setState(AdState.SHOWING);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }

        public void stop() {
            removeOnAttachStateChangeListener(this);
        }
    }
}
