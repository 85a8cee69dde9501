/*
 * Supplies the waterfall with banner loaders. For each ad network it fetches the banner adapter
 * from the shared adapters manager and wraps it, together with this provider, in a
 * BannerAdapterLoader. The provider carries the activity, the requested size and the event
 * listener; BannerLoadListener reaches that listener through its owner reference.
 */
package com.unity3d.mediation;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.AdNetwork;
import com.unity3d.mediation.mediationadapter.MediationAdaptersManager;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAdapter;
import com.unity3d.mediation.waterfallservice.AdapterFactory;
import com.unity3d.mediation.waterfallservice.WaterfallLoader;

public class BannerWaterfallProvider implements AdapterFactory<IMediationBannerAd> {

    public final Activity activity;
    public final BannerAdViewSize adSize;
    public final BannerEventListener bannerCallback;

    public BannerWaterfallProvider(Activity activity, BannerAdViewSize adSize, BannerEventListener bannerCallback) {
        this.activity = activity;
        this.adSize = adSize;
        this.bannerCallback = bannerCallback;
    }

    @Override
    public WaterfallLoader<IMediationBannerAd> createLoader(AdNetwork network)
            throws IllegalArgumentException {
        // The adapter is looked up afresh for each loader. bannerCallback is later cast to
        // BannerAdViewImpressionHandler by BannerLoadListener.
        IMediationBannerAdapter adapter =
                MediationAdaptersManager.INSTANCE.getBannerAdapterForAdNetwork(network);
        return new BannerAdapterLoader(this, adapter);
    }

    @Override
    public Class<IMediationBannerAdapter> getAdapterClass() {
        return IMediationBannerAdapter.class;
    }
}
