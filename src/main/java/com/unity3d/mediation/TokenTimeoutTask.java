/*
 * Timer task that fails a header bidding token fetch with AD_NETWORK_TIMED_OUT once the wait ends,
 * unless the token callback has already claimed the shared flag.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenTimeoutTask extends TimerTask {
    public final IHeaderBiddingTokenFetchListener listener;
    public final AtomicBoolean timedOut;
    /**
     * Used only in the message; for example, 500 gives "Failed to retrieve token in 500 ms."
     */
    public final long timeoutMs;

    public TokenTimeoutTask(AtomicBoolean timedOut, IHeaderBiddingTokenFetchListener listener, long timeoutMs) {
        this.timedOut = timedOut;
        this.listener = listener;
        this.timeoutMs = timeoutMs;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        if (this.timedOut.compareAndSet(false, true)) {
            this.listener.onHeaderBiddingTokenFailed(HeaderBiddingTokenError.AD_NETWORK_TIMED_OUT, "Failed to retrieve token in " + this.timeoutMs + " ms.");
        }
    }
}
