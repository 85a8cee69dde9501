package com.unity3d.mediation;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.privacy.AdapterConsentStatus;
import com.unity3d.mediation.mediationadapter.privacy.AdapterDataPrivacyLaw;
import com.unity3d.mediation.waterfallservice.BlockingCallback;
import com.unity3d.mediation.waterfallservice.WaterfallLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for waterfall loader to load a line item with an adapter.
 * Handles passing line item data to adapter for loading of an ad.
 *
 */
@SuppressWarnings("rawtypes")
final class RewardedAdapterLoader implements WaterfallLoader {

    private final RewardedLoaderFactory rewardedLoader;
    private final IMediationRewardedAdapter adapter;

    /**
     * Create instance of Rewarded line-item loader with adapter.
     *
     * @param rewardedLoader line-item rewardedLoader
     * @param adapter ad network adapter
     */
    RewardedAdapterLoader(RewardedLoaderFactory rewardedLoader, IMediationRewardedAdapter adapter) {
        this.rewardedLoader = rewardedLoader;
        this.adapter = adapter;
    }

    /**
     * Load a line item with a rewarded loader.
     *
     * @param callback rewarded callback
     * @param lineItemData key-value adapter ad configuration
     */
    @SuppressWarnings("unchecked")
    @Override
    public void loadLineItem(BlockingCallback callback, Map lineItemData) {
        // Copies the raw map into a typed one. Entries must be String to String, because the
        // unchecked conversion is not verified.
        Map<String, String> mediationAdUnitData = new HashMap<>(lineItemData);

        // Consent is read for each line item, so every adapter receives the current statuses.
        Map<AdapterDataPrivacyLaw, AdapterConsentStatus> dataPrivacy = DataPrivacy.getConsentStatuses(rewardedLoader.activity);
        MediationAdapterConfiguration config = new MediationAdapterConfiguration(mediationAdUnitData, dataPrivacy);
        // The adapter must return an IMediationRewardedAd; any other type throws
        // ClassCastException here.
        IMediationRewardedAd rewardedAd = (IMediationRewardedAd) adapter.createAd(rewardedLoader.activity, config);

        // The load listener receives the callback so it can report the outcome back to the
        // waterfall.
        rewardedAd.load(new WaterfallRewardedLoadListener(callback, rewardedAd));
    }
}
