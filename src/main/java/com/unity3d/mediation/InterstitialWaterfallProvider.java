/*
 * Supplies the waterfall with interstitial loaders. For each ad network it fetches the
 * interstitial adapter from the shared adapters manager and pairs it with this provider in an
 * InterstitialAdapterLoader. The provider holds only the activity, and getAdapterClass names the
 * adapter interface those loaders expect.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.waterfallservice.AdapterFactory;
import com.unity3d.mediation.waterfallservice.WaterfallLoader;

public class InterstitialWaterfallProvider implements AdapterFactory<IMediationInterstitialAd> {

    public final Activity activity;

    public InterstitialWaterfallProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WaterfallLoader<IMediationInterstitialAd> createLoader(AdNetwork network)
            throws IllegalArgumentException {
        // Looked up on every call, so each loader gets whatever adapter the manager holds for that
        // network at that moment.
        IMediationInterstitialAdapter adapter = MediationAdaptersManager.INSTANCE.getInterstitialAdAdapterForAdNetwork(network);
        return new InterstitialAdapterLoader(this, adapter);
    }

    @Override
    public Class<IMediationInterstitialAdapter> getAdapterClass() {
        return IMediationInterstitialAdapter.class;
    }
}
