// Stand-in for the Kakao AdFit SDK: com.kakao.adfit.ads.na.AdFitNativeAdView.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

// The container that holds a native ad's views.
public class AdFitNativeAdView extends FrameLayout {
    public AdFitNativeAdView(Context context) {
        super(context);
    }
}
