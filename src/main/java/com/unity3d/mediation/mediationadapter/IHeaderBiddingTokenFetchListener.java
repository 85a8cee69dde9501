/*
 * Two outcomes of a token fetch begun by IMediationInitializationAdapter.getHeaderBiddingToken.
 */
package com.unity3d.mediation.mediationadapter;

import com.unity3d.mediation.mediationadapter.errors.HeaderBiddingTokenError;

/**
 * Receives one header-bidding token fetch result.
 */
public interface IHeaderBiddingTokenFetchListener {
    /**
     * The token is sent, paired with its network's name, as an AdapterInstance in configuration
     * requests.
     */
    void onHeaderBiddingTokenReceived(String token);

    void onHeaderBiddingTokenFailed(HeaderBiddingTokenError error, String message);
}
