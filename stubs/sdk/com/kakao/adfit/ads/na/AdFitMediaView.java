// Stand-in for the Kakao AdFit SDK: com.kakao.adfit.ads.na.AdFitMediaView.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

// Where the binder puts the ad's media image.
public class AdFitMediaView extends FrameLayout {
    public AdFitMediaView(Context context) {
        super(context);
    }
}
