/*
 * Loads one banner line item for a waterfall: it copies the line-item data, adds current consent,
 * asks the adapter for a banner ad of the provider's size in the provider's activity, and starts
 * its load with a BannerLoadListener tied to the waterfall callback.
 */
package com.unity3d.mediation;

import android.util.Size;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAdapter;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;
import com.unity3d.mediation.waterfallservice.BlockingCallback;
import com.unity3d.mediation.waterfallservice.WaterfallLoader;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
final class BannerAdapterLoader implements WaterfallLoader {

    private final BannerWaterfallProvider bannerLoader;
    private final IMediationBannerAdapter adapter;

    BannerAdapterLoader(BannerWaterfallProvider bannerLoader, IMediationBannerAdapter adapter) {
        this.bannerLoader = bannerLoader;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadLineItem(BlockingCallback callback, Map lineItemData) {
        // The raw map is copied into a String map unchecked, so its keys and values are assumed to
        // be strings.
        Map<String, String> mediationAdUnitData = new HashMap<>(lineItemData);

        // Consent is read for each line item, so a change between items is picked up.
        Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy = DataPrivacy.getConsentStatuses(bannerLoader.activity);
        MediationAdapterConfiguration config = new MediationAdapterConfiguration(mediationAdUnitData, dataPrivacy);
        IMediationBannerAd mediationBannerAd = adapter.createBannerAd(bannerLoader.activity, new Size(bannerLoader.adSize.getWidth(), bannerLoader.adSize.getHeight()), config);

        mediationBannerAd.load(new BannerLoadListener(bannerLoader, callback, mediationBannerAd));
    }

}
