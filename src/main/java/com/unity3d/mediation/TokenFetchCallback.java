/*
 * Forwards the adapter's header bidding token result to the caller's listener unless the timeout
 * has already fired. It shares timedOut and the Timer with a TokenTimeoutTask. Winning the
 * compareAndSet delivers the result and cancels the timer.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenFetchCallback implements IHeaderBiddingTokenFetchListener {
    public final IHeaderBiddingTokenFetchListener listener;
    public final AtomicBoolean timedOut;
    public final Timer timer;

    public TokenFetchCallback(AtomicBoolean timedOut, IHeaderBiddingTokenFetchListener listener, Timer timer) {
        this.timedOut = timedOut;
        this.listener = listener;
        this.timer = timer;
    }

    @Override // com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener
    public void onHeaderBiddingTokenFailed(HeaderBiddingTokenError tokenError, String message) {
        // Only the winner cancels, after the listener runs; a result arriving after the timeout is
        // simply dropped.
        if (this.timedOut.compareAndSet(false, true)) {
            this.listener.onHeaderBiddingTokenFailed(tokenError, message);
            this.timer.cancel();
        }
    }

    @Override // com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener
    public void onHeaderBiddingTokenReceived(String token) {
        if (this.timedOut.compareAndSet(false, true)) {
            this.listener.onHeaderBiddingTokenReceived(token);
            this.timer.cancel();
        }
    }
}
