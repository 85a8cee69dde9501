/*
 * Initializes the SDK on a worker thread. It requests initialization with the current consent,
 * stores host names and configuration, applies the optional delay, token timeout and diagnostics
 * flag, saves scrub_pii where AdLoadTask and BannerAdViewLoadTask read it, and initializes each
 * listed adapter class. Any throwable in those steps sets UNINITIALIZED, tells pending and direct
 * listeners of the failure and stops; otherwise, after the optional delay, the state becomes
 * INITIALIZED and listeners are told on the context provider's thread.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import com.iab.omid.library.mmadbridge.utils.MediationUtils;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;

import java.util.HashMap;
import java.util.Map;

final class SdkInitializeTask implements Runnable {

    private final SdkInitializer initializer;
    private final IInitializationListener listener;

    SdkInitializeTask(SdkInitializer initializer, IInitializationListener listener) {
        this.initializer = initializer;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Set on both branches inside the try, and the catch returns, so it is always assigned
        // before the sleep check.
        long initializeDelayMs;
        try {
            Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy = DataPrivacy.getConsentStatuses(initializer.context);

            Sdk.InitializationResponse response = initializer.instantiationService.requestInitialization(dataPrivacy);

            /* Store host names and SdkConfiguration. */
            initializer.configManager.configure(response.getHostNames(), response.getSdkConfiguration());

            /* Apply SDK configuration */
            if (response.hasSdkConfiguration()) {
                Sdk.InitializationResponse.SdkConfiguration configuration = response.getSdkConfiguration();

                // Milliseconds to wait after adapters start before declaring success; for example
                // 500 delays INITIALIZED and the callbacks by half a second.
                initializeDelayMs = configuration.getInitializationDelayInMilliseconds();

                initializer.headerBidderRegistry.setTokenFetchTimeout(configuration.getHeaderBiddingTokenFetchTimeoutInMilliseconds());

                initializer.trackingReporter.setDiagnosticsEnabled(configuration.getDiagnosticsEnabled());
            } else {
                // With no SdkConfiguration there is no delay, and the token timeout and
                // diagnostics setters are not called.
                initializeDelayMs = 0L;
            }

            /* Store scrub_pii in shared preferences */
            boolean scrubPii = response.getScrubPii();
            SharedPreferences.Editor editor = initializer.context
                    .getSharedPreferences("unity_mediation_data+privacy", Context.MODE_PRIVATE)
                    .edit();
            editor.putBoolean("scrub_pii", scrubPii);
            // apply updates the in-memory preferences at once and writes to disk later, so later
            // reads in this process see the new value.
            editor.apply();

            for (Sdk.InitializationResponse.AdapterClass info : response.getAdapterClassList()) {
                HashMap<String, String> initParameters = new HashMap<>();
                initParameters.putAll(info.getInitParametersMap());
                MediationAdapterWrapper adapterWrapper;
                try {
                    // A network name that cannot be mapped raises IllegalArgumentException; it is
                    // logged, the wrapper is null, and initializeAdapter still runs for that entry
                    // so the loop continues.
                    AdNetwork network = MediationUtils.toAdNetwork(info.getAdnetworkName());
                    IMediationInitializationAdapter initializationAdapter =
                            MediationAdaptersManager.INSTANCE.getInitializationAdapterForAdNetwork(network);
                    adapterWrapper = new MediationAdapterWrapper(initializer.packageInfoProvider, initializationAdapter, network);
                } catch (IllegalArgumentException e) {
                    Logger.info(e.getMessage());
                    adapterWrapper = null;
                }
                initializer.adapterInitializer.initializeAdapter(info, adapterWrapper, initParameters);
            }
        } catch (Throwable throwable) {
            // Reached for any throwable from the request, the preference write or adapter setup.
            initializer.initializationState.set(InitializationState.UNINITIALIZED);

            String errorMessage = throwable.getMessage();
            initializer.trackingReporter.reportInitFailed("00000000-0000-0000-0000-000000000000", errorMessage);
            initializer.sdkStartTracker.onInitializeFailed();
            SdkInitializationError errorType = SdkInitializationError.NETWORK_ERROR;
            // The loop and clear hold the initializer's lock, so each pending listener is told
            // once and the list is left empty.
            synchronized (initializer) {
                // Pending listeners always get NETWORK_ERROR, whatever the cause.
                for (IInitializationListener pendingListener : initializer.pendingListeners) {
                    initializer.contextProvider.post(() -> pendingListener.onInitializationFailed(errorType, errorMessage));
                }
                initializer.pendingListeners.clear();
            }
            Logger.severe("Initialization has failed due to: " + errorMessage, null);

            if (listener != null) {
                // The direct listener instead gets NETWORK_ERROR or UNKNOWN from
                // InitializationFailureNotifier, by cause type.
                initializer.contextProvider.post(
                        new InitializationFailureNotifier(listener, throwable, errorMessage)
                );
            }

            initializer.reportingService.report(throwable);
            // Returning skips the success path below.
            return;
        }

        if (initializeDelayMs > 0) {
            try {
                Thread.sleep(initializeDelayMs);
            } catch (InterruptedException ignored) {
                // Restores the interrupt flag; initialization still completes.
                Thread.currentThread().interrupt();
            }
        }

        // State is set before notifications are posted, so listeners run after the SDK reads as
        // initialized.
        initializer.initializationState.set(InitializationState.INITIALIZED);
        initializer.contextProvider.post(initializer::notifyPendingListeners);
        initializer.sdkStartTracker.onInitializeSucceeded();
        Logger.info("The Unity Mediation SDK has been initialized.");

        if (listener != null) { initializer.contextProvider.post(listener::onInitializationComplete); }
    }
}
