/*
 * Stand-in for an ad network's banner adapter (see StandInNetwork): the banner is a plain View of
 * the requested size, and it makes its impression when it is attached to a window.
 */
package com.unity3d.mediation.adapters.unity;

import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAd;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerAdapter;
import com.unity3d.mediation.mediationadapter.ad.banner.IMediationBannerListener;

public class BannerAdapter implements IMediationBannerAdapter {

    @Override
    public IMediationBannerAd createBannerAd(Context context, Size size, MediationAdapterConfiguration configuration) {
        return new Ad(context, size, configuration);
    }

    static final class Ad implements IMediationBannerAd {
        private final MediationAdapterConfiguration configuration;
        private final View view;

        Ad(Context context, Size size, MediationAdapterConfiguration configuration) {
            this.configuration = configuration;
            // The size is in dp.
            float density = context.getResources().getDisplayMetrics().density;
            this.view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
        }

        @Override
        public void load(final IMediationBannerListener listener) {
            if (!StandInNetwork.answerLoad(configuration, listener)) {
                return;
            }
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    StandInNetwork.shownBanner = listener;
                    listener.onImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public String getAdSourceInstance() {
            return StandInNetwork.AD_SOURCE_INSTANCE;
        }

        @Override
        public void getAdSourceView(OnBannerViewReadyListener listener) {
            listener.onBannerViewReady(view);
        }
    }
}
