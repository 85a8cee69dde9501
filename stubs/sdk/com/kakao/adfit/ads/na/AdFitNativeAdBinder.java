// Stand-in for the Kakao AdFit SDK: com.kakao.adfit.ads.na.AdFitNativeAdBinder.
package com.kakao.adfit.ads.na;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A loaded native ad, made by the caller from its assets and handed to
 * AdFitNativeAdLoader.nextAd. Once bound, a click on the title, icon, media or button is the
 * ad's click.
 */
public class AdFitNativeAdBinder {
    private final String title;
    private final Drawable profileIcon;
    private final Drawable media;
    private final String callToAction;
    private OnAdClickListener onAdClickListener;
    private View[] boundViews = new View[0];

    public AdFitNativeAdBinder(String title, Drawable profileIcon, Drawable media, String callToAction) {
        this.title = title;
        this.profileIcon = profileIcon;
        this.media = media;
        this.callToAction = callToAction;
    }

    public void bind(AdFitNativeAdLayout layout) {
        layout.titleView.setText(title);
        layout.profileIconView.setImageDrawable(profileIcon);
        layout.callToActionButton.setText(callToAction);
        ImageView image = new ImageView(layout.mediaView.getContext());
        image.setImageDrawable(media);
        layout.mediaView.addView(image);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdClickListener != null) {
                    onAdClickListener.onAdClicked(v);
                }
            }
        };
        boundViews = new View[]{layout.titleView, layout.profileIconView, layout.mediaView, layout.callToActionButton};
        for (View view : boundViews) {
            view.setOnClickListener(click);
        }
    }

    // Releases the bound views: clicks on them are no longer the ad's.
    public void unbind() {
        for (View view : boundViews) {
            view.setOnClickListener(null);
        }
        boundViews = new View[0];
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        onAdClickListener = listener;
    }

    public interface OnAdClickListener {
        void onAdClicked(View view);
    }
}
