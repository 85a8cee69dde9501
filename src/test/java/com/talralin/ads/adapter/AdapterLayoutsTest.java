/*
 * Inflates each adapter layout from the library's resources inside a Robolectric activity and
 * looks up views by id. A missing id gives null, and null also fails instanceof, so each assertion
 * catches both a missing view and a wrong type. The four layouts are checked one after another and
 * share only the inflater.
 */
package com.talralin.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.talralin.library.standard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The adapters' layouts come from the aapt-built resources and hold each view the adapters find,
 * with the type they cast it to.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterLayoutsTest {
    @Test
    public void adapterLayoutsInflateWithTheViewsTheAdaptersFind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflating with a null parent returns the layout's own root view, which is then searched
        // by id.
        View admob = inflater.inflate(R.layout.admob_native_interstitial_view, null);
        assertTrue(admob.findViewById(R.id.ad_native_adview) instanceof NativeAdView);
        assertTrue(admob.findViewById(R.id.ad_headline) instanceof TextView);
        assertTrue(admob.findViewById(R.id.ad_body) instanceof TextView);
        assertTrue(admob.findViewById(R.id.ad_icon) instanceof ImageView);
        assertTrue(admob.findViewById(R.id.ad_cta) instanceof Button);
        assertTrue(admob.findViewById(R.id.ad_media) instanceof MediaView);
        // A cast failure would throw rather than fail the assertion, so the close button's label
        // is read only after the instanceof checks above have passed for the other views.
        assertEquals("Close", ((Button) admob.findViewById(R.id.btn_close_ad)).getText().toString());

        // The AdFit layout uses plain FrameLayouts for root, container and media, with no Google
        // native view classes.
        View adfit = inflater.inflate(R.layout.adfit_native_interstitial_view, null);
        assertTrue(adfit.findViewById(R.id.ad_native_root) instanceof FrameLayout);
        assertTrue(adfit.findViewById(R.id.ad_native_container) instanceof FrameLayout);
        assertTrue(adfit.findViewById(R.id.ad_headline) instanceof TextView);
        assertTrue(adfit.findViewById(R.id.ad_icon) instanceof ImageView);
        assertTrue(adfit.findViewById(R.id.ad_cta) instanceof Button);
        assertTrue(adfit.findViewById(R.id.ad_media) instanceof FrameLayout);
        assertTrue(adfit.findViewById(R.id.btn_close_ad) instanceof Button);

        // The template holds the asset views plus an options frame. The AppLovin test finds these
        // same ids inside the MaxNativeAdView placed in the container.
        View template = inflater.inflate(R.layout.applovin_native_template, null);
        assertTrue(template.findViewById(R.id.ad_headline) instanceof TextView);
        assertTrue(template.findViewById(R.id.ad_body) instanceof TextView);
        assertTrue(template.findViewById(R.id.ad_icon) instanceof ImageView);
        assertTrue(template.findViewById(R.id.ad_media) instanceof FrameLayout);
        assertTrue(template.findViewById(R.id.ad_options) instanceof FrameLayout);
        assertTrue(template.findViewById(R.id.ad_cta) instanceof Button);

        // The AppLovin interstitial layout itself only needs the container and the close button.
        View applovin = inflater.inflate(R.layout.applovin_native_interstitial_view, null);
        assertTrue(applovin.findViewById(R.id.ad_container) instanceof RelativeLayout);
        assertTrue(applovin.findViewById(R.id.btn_close_ad) instanceof Button);
    }
}
