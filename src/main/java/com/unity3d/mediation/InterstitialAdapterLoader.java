/*
 * Loads one interstitial line item for a waterfall: it copies the line-item data, adds current
 * consent, has the adapter create an ad in the provider's activity, and starts its load with an
 * InterstitialLoadListener tied to the waterfall callback.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.ad.interstitial.IMediationInterstitialAdapter;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;
import com.unity3d.mediation.waterfallservice.BlockingCallback;
import com.unity3d.mediation.waterfallservice.WaterfallLoader;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
final class InterstitialAdapterLoader implements WaterfallLoader {

    private final InterstitialWaterfallProvider interstitialLoader;
    private final IMediationInterstitialAdapter adapter;

    InterstitialAdapterLoader(InterstitialWaterfallProvider interstitialLoader, IMediationInterstitialAdapter adapter) {
        this.interstitialLoader = interstitialLoader;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadLineItem(BlockingCallback callback, Map lineItemData) {
        // Copied unchecked from a raw map, so keys and values are assumed to be strings.
        Map<String, String> lineItemDataCopy = new HashMap<>(lineItemData);

        Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy = DataPrivacy.getConsentStatuses(interstitialLoader.activity);
        MediationAdapterConfiguration config = new MediationAdapterConfiguration(lineItemDataCopy, dataPrivacy);
        // The created ad is cast to IMediationInterstitialAd; an adapter returning another type
        // throws ClassCastException here.
        IMediationInterstitialAd interstitialAd = (IMediationInterstitialAd) adapter.createAd(interstitialLoader.activity, config);

        interstitialAd.load(new InterstitialLoadListener(callback, interstitialAd));
    }
}
