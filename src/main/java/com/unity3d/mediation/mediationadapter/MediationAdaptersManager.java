package com.unity3d.mediation.mediationadapter;

import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAdapter;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter;

import java.util.Locale;

/**
 * Finds a network's adapters by class name, so an app holds only the adapters it ships. The
 * adapters of a network live in package com.unity3d.mediation.adapters.&lt;network in lower
 * case&gt;, one class per kind: InitializationAdapter, InterstitialAdapter, RewardedAdapter,
 * BannerAdapter, each with a public no-argument constructor.
 */
public final class MediationAdaptersManager {
    public static final MediationAdaptersManager INSTANCE = new MediationAdaptersManager();

    private MediationAdaptersManager() {
    }

    public IMediationInitializationAdapter getInitializationAdapterForAdNetwork(AdNetwork network) throws IllegalArgumentException {
        return create(network, "InitializationAdapter", IMediationInitializationAdapter.class);
    }

    public IMediationInterstitialAdapter getInterstitialAdAdapterForAdNetwork(AdNetwork network) throws IllegalArgumentException {
        return create(network, "InterstitialAdapter", IMediationInterstitialAdapter.class);
    }

    public IMediationRewardedAdapter getRewardedAdAdapterForAdNetwork(AdNetwork network) throws IllegalArgumentException {
        return create(network, "RewardedAdapter", IMediationRewardedAdapter.class);
    }

    public IMediationBannerAdapter getBannerAdapterForAdNetwork(AdNetwork network) throws IllegalArgumentException {
        return create(network, "BannerAdapter", IMediationBannerAdapter.class);
    }

    /**
     * Versions read from the network's initialization adapter; null when the network has none.
     */
    public AdapterSummary getInfoForAdNetwork(AdNetwork network) {
        try {
            IMediationInitializationAdapter adapter = getInitializationAdapterForAdNetwork(network);
            return new AdapterSummary(adapter.getAdapterVersion(), adapter.getAdNetworkSdkVersion());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static <T> T create(AdNetwork network, String kind, Class<T> type) {
        String className = "com.unity3d.mediation.adapters." + network.name().toLowerCase(Locale.ROOT) + "." + kind;
        Object adapter;
        try {
            adapter = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " for " + network + " was found: " + className, e);
        }
        if (!type.isInstance(adapter)) {
            throw new IllegalArgumentException(className + " is not an " + type.getSimpleName());
        }
        return type.cast(adapter);
    }
}
