package com.unity3d.mediation.mediationadapter;

import android.content.Context;

/**
 * One network's start-up entry point; MediationAdaptersManager also reads its versions.
 */
public interface IMediationInitializationAdapter {
    void initialize(Context context, IMediationInitializationListener listener, MediationAdapterConfiguration configuration);

    void getHeaderBiddingToken(Context context, AdUnitFormat adUnitFormat, IHeaderBiddingTokenFetchListener listener);

    String getAdapterVersion();

    String getAdNetworkSdkVersion();
}
