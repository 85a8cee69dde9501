package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.waterfallservice.LineItem;

/**
 * Hears how one waterfall run ended; called on the waterfall's thread.
 */
public interface WaterfallResultListener {
    void onAdLoaded(Object ad, LineItem winningLineItem);

    void onLoadFailed(LoadError loadError, String message);
}
