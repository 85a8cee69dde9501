package com.talralin.ads.common;

import android.content.Context;

import java.util.Map;

/**
 * A native-interstitial adapter as its host drives it: loadAd, then show, then destroy. The host
 * creates it by class name and hears back through the ICustomEventListener.
 */
public abstract class IntersCustomEvent {
    public abstract void loadAd(Context context, Map<String, String> params, ICustomEventListener listener);

    public abstract void show();

    // Subclasses extend it and call it first; nothing is held here.
    public void destroy() {
    }
}
