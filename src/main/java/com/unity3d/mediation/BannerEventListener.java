package com.unity3d.mediation;

/**
 * Receives the clicks of the ads that a BannerWaterfallProvider loads.
 */
public interface BannerEventListener {

    void onClicked();
}
