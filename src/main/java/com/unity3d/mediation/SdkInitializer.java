/*
 * Runs SDK initialization once and tracks its state and listeners. initialize moves the state from
 * UNINITIALIZED to INITIALIZING with a compare-and-set, so only the winning call sets the game id,
 * reports the call and submits an SdkInitializeTask to the executor. A call made once the state is
 * INITIALIZED posts completion to the given listener and flushes the pending listeners. Listeners
 * added earlier wait in pendingListeners until notifyPendingListeners runs, and are called at once
 * if the state is already INITIALIZED.
 */
package com.unity3d.mediation;

import android.content.Context;

import com.unity3d.mediation.instantiationservice.InstantiationService;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.reporting.ReportingService;
import com.unity3d.mediation.tracking.AdEventTracker;
import com.unity3d.mediation.tracking.AdTracker;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class SdkInitializer implements InitializationService {

    public final MediationSdk configManager;
    public final InstantiationService instantiationService;
    public final HeaderBiddingTokenSource headerBidderRegistry;
    public final AdTracker sdkStartTracker;
    public final AdEventTracker trackingReporter;
    public final PackageInfoProvider packageInfoProvider;
    public final ContextProvider contextProvider;
    public final ArrayList<IInitializationListener> pendingListeners;
    public final AtomicReference<InitializationState> initializationState;
    public final ExecutorService executor;
    public final ReportingService reportingService;
    public final Context context;

    /**
     * Replaced on every initialize call, including calls that change no state.
     */
    public AdapterInitializer adapterInitializer;

    public SdkInitializer(MediationSdk configManager,
                          InstantiationService instantiationService,
                          HeaderBiddingTokenSource headerBidderRegistry,
                          AdTracker sdkStartTracker,
                          AdEventTracker trackingReporter,
                          PackageInfoProvider packageInfoProvider,
                          ContextProvider contextProvider,
                          ExecutorService executor,
                          ReportingService reportingService,
                          Context context) {
        this.configManager = configManager;
        this.instantiationService = instantiationService;
        this.headerBidderRegistry = headerBidderRegistry;
        this.sdkStartTracker = sdkStartTracker;
        this.trackingReporter = trackingReporter;
        this.packageInfoProvider = packageInfoProvider;
        this.contextProvider = contextProvider;
        this.executor = executor;
        this.reportingService = reportingService;
        this.context = context;

        pendingListeners = new ArrayList<>();
        initializationState = new AtomicReference<>(InitializationState.UNINITIALIZED);
    }

    @Override
    public InitializationState getInitializationState() {
        return initializationState.get();
    }

    @Override
    public void initialize(InitializationConfiguration initializationConfiguration) {
        // A null configuration throws NullPointerException before any state changes.
        Objects.requireNonNull(initializationConfiguration);
        adapterInitializer = new AdapterInitializer(trackingReporter, headerBidderRegistry);
        IInitializationListener listener = initializationConfiguration.initializationListener;

        // Example: if two threads call at once, both try the swap; one gets true and submits the
        // task, and the other sees INITIALIZING and matches neither branch.
        if (initializationState.compareAndSet(InitializationState.UNINITIALIZED,
                InitializationState.INITIALIZING)) {
            configManager.setGameId(initializationConfiguration);
            trackingReporter.reportMediationInitCalled("00000000-0000-0000-0000-000000000000");
            sdkStartTracker.onInitializeCalled();
            SdkInitializeTask initializeTask = new SdkInitializeTask(this, listener);
            executor.submit(initializeTask);
        } else if (initializationState.get() == InitializationState.INITIALIZED) {
            Logger.info("Unity Mediation SDK has already initialized.");
            if (listener != null) {
                // The listener may be null. A non-null one is invoked through contextProvider, not
                // directly on this thread.
                contextProvider.post(() -> listener.onInitializationComplete());
            }
            // Runs on the calling thread, unlike the posted listener above, and empties the queue
            // afterwards.
            this.notifyPendingListeners();
        }
    }

    @Override
    public synchronized void addInitializationListener(IInitializationListener listener) {
        switch (initializationState.get()) {
            case UNINITIALIZED:
            case INITIALIZING:
                pendingListeners.add(listener);
                break;
            case INITIALIZED:
                listener.onInitializationComplete();
        }
    }

    /**
     * Calls each queued listener in insertion order while holding the lock, then empties the list,
     * so a later flush does not call the same listeners again.
     */
    public final synchronized void notifyPendingListeners() {
        for (IInitializationListener listener : pendingListeners) {
            listener.onInitializationComplete();
        }

        pendingListeners.clear();
    }
}
