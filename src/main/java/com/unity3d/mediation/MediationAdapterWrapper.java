/*
 * Wraps one ad network's initialization adapter with a tracked lifecycle state and the parameters
 * it was initialized with. initialize moves the state to INITIALIZING and passes the adapter a
 * listener that records INITIALIZED or FAILED before forwarding to the caller, along with current
 * consent statuses. fetchHeaderBiddingToken races the adapter's token callback against a Timer.
 * TokenFetchCallback and TokenTimeoutTask share one AtomicBoolean, so the caller's listener hears
 * only the first outcome. getAdNetworkName maps the network to the protocol enum.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class MediationAdapterWrapper implements MediationAdapter {
    public final AdNetwork adNetwork;
    public final PackageInfoProvider container;
    public final IMediationInitializationAdapter initializationAdapter;
    /**
     * Empty until initialize replaces it with the caller's map; getInitParameters returns that
     * same map object.
     */
    public Map<String, String> initParameters;
    /**
     * Starts UNINITIALIZED and is written by initialize and by its callbacks, which may run on the
     * adapter's thread.
     */
    public AtomicReference<AdapterState> state;

    public MediationAdapterWrapper(PackageInfoProvider container, IMediationInitializationAdapter adapter, AdNetwork adNetwork) {
        this.container = container;
        this.initializationAdapter = adapter;
        this.adNetwork = adNetwork;
        this.initParameters = new HashMap();
        this.state = new AtomicReference<>(AdapterState.UNINITIALIZED);
    }

    @Override // com.unity3d.mediation.MediationAdapter
    public AdapterState getState() {
        return this.state.get();
    }

    @Override // com.unity3d.mediation.MediationAdapter
    public Map<String, String> getInitParameters() {
        return this.initParameters;
    }

    @Override // com.unity3d.mediation.MediationAdapter
    public void fetchHeaderBiddingToken(final IHeaderBiddingTokenFetchListener listener, AdUnitFormat adUnitFormat, long timeoutMillis) {
        // Whichever of the timeout task and the token callback sets this first delivers its
        // result, and the other is ignored. Example: with timeoutMillis 500, a token at 300 ms is
        // delivered and the timer cancelled, while a token at 700 ms is dropped after the timeout
        // failure.
        AtomicBoolean timedOut = new AtomicBoolean(false);
        Timer timer = new Timer();
        // Scheduled before the adapter call: if the adapter answered synchronously and cancelled
        // the timer first, a later schedule would throw IllegalStateException.
        timer.schedule(new TokenTimeoutTask(timedOut, listener, timeoutMillis), timeoutMillis);
        this.initializationAdapter.getHeaderBiddingToken(this.container.context, adUnitFormat, new TokenFetchCallback(timedOut, listener, timer));
    }

    @Override // com.unity3d.mediation.MediationAdapter
    public Enums.AdNetworkName getAdNetworkName() {
        // A null network, or one not listed below, falls through to UNRECOGNIZED.
        AdNetwork adNetwork = this.adNetwork;
        if (adNetwork != null) {
            switch (adNetwork) {
                case ADCOLONY:
                    return Enums.AdNetworkName.ADCOLONY;
                case ADMOB:
                    return Enums.AdNetworkName.ADMOB;
                case APPLOVIN:
                    return Enums.AdNetworkName.APPLOVIN;
                case FACEBOOK:
                    return Enums.AdNetworkName.FACEBOOK;
                case IRONSOURCE:
                    return Enums.AdNetworkName.IRONSOURCE;
                case MOPUB:
                    return Enums.AdNetworkName.MOPUB;
                case UNITY:
                    return Enums.AdNetworkName.UNITY;
                case VUNGLE:
                    return Enums.AdNetworkName.VUNGLE;
                case MINTEGRAL:
                    return Enums.AdNetworkName.MINTEGRAL;
                case SNAPCHAT:
                    return Enums.AdNetworkName.SNAPCHAT;
                default:
                    break;
            }
        }
        return Enums.AdNetworkName.UNRECOGNIZED;
    }

    /**
     * State and parameters are set before the adapter is called, so they are already in place if
     * the adapter calls back synchronously.
     */
    public void initialize(final IMediationInitializationListener listener, Map<String, String> initParameters) {
        this.state.set(AdapterState.INITIALIZING);
        this.initParameters = initParameters;
        this.initializationAdapter.initialize(this.container.context, new IMediationInitializationListener() {

            @Override // com.unity3d.mediation.mediationadapter.IMediationInitializationListener
            public void onInitialized() {
                // compareAndSet moves only INITIALIZING to INITIALIZED, so a state set in between,
                // such as FAILED, is kept; the caller is notified either way.
                MediationAdapterWrapper.this.state.compareAndSet(AdapterState.INITIALIZING, AdapterState.INITIALIZED);
                listener.onInitialized();
            }

            @Override // com.unity3d.mediation.mediationadapter.IMediationInitializationListener
            public void onFailed(AdapterInitializationError initError, String message) {
                // Failure overwrites whatever state is current, including INITIALIZED.
                MediationAdapterWrapper.this.state.set(AdapterState.FAILED);
                listener.onFailed(initError, message);
            }
        }, new MediationAdapterConfiguration(initParameters, DataPrivacy.getConsentStatuses(this.container.context)));
    }
}
