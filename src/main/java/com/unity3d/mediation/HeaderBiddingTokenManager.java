package com.unity3d.mediation;

import android.os.SystemClock;

import com.iab.omid.library.mmadbridge.utils.MediationUtils;
import com.unity3d.mediation.instantiationservice.AdapterInstance;
import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;
import com.unity3d.mediation.tracking.AdEventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks every registered header-bidding adapter for a token at once. Each token that arrives within
 * the timeout becomes an AdapterInstance; every success, failure and timeout goes to diagnostics.
 */
public class HeaderBiddingTokenManager implements HeaderBiddingTokenSource {
    // Used until the server's SDK configuration sets the timeout.
    public static final long DEFAULT_TOKEN_FETCH_TIMEOUT_MS = 5000;

    public final AdEventTracker diagnostics;
    // Keyed by network name; a later registration of the same network replaces the earlier one.
    public final Map<String, MediationAdapter> adapters = new ConcurrentHashMap<>();
    public volatile long tokenFetchTimeoutMillis = DEFAULT_TOKEN_FETCH_TIMEOUT_MS;

    public HeaderBiddingTokenManager(AdEventTracker diagnostics) {
        this.diagnostics = diagnostics;
    }

    @Override
    public void setTokenFetchTimeout(long timeoutMillis) {
        this.tokenFetchTimeoutMillis = timeoutMillis;
    }

    @Override
    public void registerAdapter(String adNetworkName, MediationAdapter adapter) {
        adapters.put(adNetworkName, adapter);
    }

    @Override
    public ArrayList<AdapterInstance> getAdapterInstances(final String adUnitId, AdUnitFormat adUnitFormat) throws InterruptedException {
        final long timeout = tokenFetchTimeoutMillis;
        final List<AdapterInstance> instances = Collections.synchronizedList(new ArrayList<AdapterInstance>());
        List<MediationAdapter> bidders = new ArrayList<>(adapters.values());
        final CountDownLatch done = new CountDownLatch(bidders.size());
        final long startTime = SystemClock.elapsedRealtime();

        for (final MediationAdapter adapter : bidders) {
            IHeaderBiddingTokenFetchListener listener = new IHeaderBiddingTokenFetchListener() {
                @Override
                public void onHeaderBiddingTokenReceived(String token) {
                    instances.add(new AdapterInstance(adapter.getAdNetworkName(), token));
                    diagnostics.reportHeaderBiddingTokenSuccess(adUnitId,
                            MediationUtils.toAdNetwork(adapter.getAdNetworkName()),
                            SystemClock.elapsedRealtime() - startTime,
                            adapter.getState());
                    done.countDown();
                }

                @Override
                public void onHeaderBiddingTokenFailed(HeaderBiddingTokenError error, String message) {
                    diagnostics.reportHeaderBiddingTokenError(adUnitId,
                            MediationUtils.toAdNetwork(adapter.getAdNetworkName()),
                            adapter.getState(),
                            error,
                            message,
                            SystemClock.elapsedRealtime() - startTime);
                    done.countDown();
                }
            };
            adapter.fetchHeaderBiddingToken(listener, adUnitFormat, timeout);
        }

        // Each fetch ends by itself at the timeout (TokenTimeoutTask); the extra second only covers
        // the timer thread's delay in delivering it.
        done.await(timeout + 1000, TimeUnit.MILLISECONDS);
        synchronized (instances) {
            return new ArrayList<>(instances);
        }
    }
}
