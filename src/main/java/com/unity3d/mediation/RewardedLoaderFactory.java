/*
 * Turns an ad network into a rewarded WaterfallLoader. It looks up that network's rewarded adapter
 * in the shared MediationAdaptersManager and wraps it in a RewardedAdapterLoader. That loader
 * reads this factory's activity for consent and ad creation.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.waterfallservice.AdapterFactory;
import com.unity3d.mediation.waterfallservice.WaterfallLoader;

/**
 * Supplies one rewarded waterfall loader per ad network, each tied to this factory's activity.
 */
public class RewardedLoaderFactory implements AdapterFactory<IMediationRewardedAd> {

    public final Activity activity;

    public RewardedLoaderFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WaterfallLoader<IMediationRewardedAd> createLoader(AdNetwork network)
            throws IllegalArgumentException {
        // Throws IllegalArgumentException where the network has no rewarded adapter.
        IMediationRewardedAdapter adapter = MediationAdaptersManager.INSTANCE.getRewardedAdAdapterForAdNetwork(network);
        // Each call makes a new loader. The loader keeps this factory, so every line item it loads
        // uses the same activity.
        return new RewardedAdapterLoader(this, adapter);
    }

    /**
     * Names the adapter interface that this factory's loaders require.
     */
    @Override
    public Class<IMediationRewardedAdapter> getAdapterClass() {
        return IMediationRewardedAdapter.class;
    }
}
