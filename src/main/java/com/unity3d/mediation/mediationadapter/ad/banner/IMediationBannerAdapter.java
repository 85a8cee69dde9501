package com.unity3d.mediation.mediationadapter.ad.banner;

import android.content.Context;
import android.util.Size;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

public interface IMediationBannerAdapter {
    /**
     * Returns a banner ad of the given size in dp, not yet loaded.
     */
    IMediationBannerAd createBannerAd(Context context, Size size, MediationAdapterConfiguration configuration);
}
