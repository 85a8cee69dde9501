/*
 * Stand-in for an ad network's initialization adapter (see StandInNetwork).
 */
package com.unity3d.mediation.adapters.unity;

import android.content.Context;

import com.unity3d.mediation.mediationadapter.AdUnitFormat;
import com.unity3d.mediation.mediationadapter.IHeaderBiddingTokenFetchListener;
import com.unity3d.mediation.mediationadapter.IMediationInitializationAdapter;
import com.unity3d.mediation.mediationadapter.IMediationInitializationListener;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.errors.AdapterInitializationError;

public class InitializationAdapter implements IMediationInitializationAdapter {

    @Override
    public void initialize(Context context, IMediationInitializationListener listener, MediationAdapterConfiguration configuration) {
        if ("fail".equals(configuration.parameters.get("init"))) {
            listener.onFailed(AdapterInitializationError.UNKNOWN, "stand-in: initialization failed");
        } else {
            listener.onInitialized();
        }
    }

    @Override
    public void getHeaderBiddingToken(Context context, AdUnitFormat adUnitFormat, IHeaderBiddingTokenFetchListener listener) {
        String token = StandInNetwork.token;
        if (token != null) {
            listener.onHeaderBiddingTokenReceived(token);
        }
    }

    @Override
    public String getAdapterVersion() {
        return StandInNetwork.ADAPTER_VERSION;
    }

    @Override
    public String getAdNetworkSdkVersion() {
        return StandInNetwork.SDK_VERSION;
    }
}
