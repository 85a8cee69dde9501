package com.talralin.ads.adapter;

import static com.talralin.ads.adapter.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.talralin.library.standard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLovinNativeInterstitialAdTest {
    @Test
    public void loadsShowsReportsRevenueClickAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorDrawable icon = new ColorDrawable(Color.RED);
        // The last argument is the revenue that payRevenue later reports.
        MaxAd ad = new MaxAd("Title", "Body", icon, new ColorDrawable(Color.BLUE), "Play", 0.0025);
        MaxNativeAdLoader.nextAd = ad;
        RecordingListener listener = new RecordingListener();
        AppLovinNativeInterstitialAd adapter = new AppLovinNativeInterstitialAd();

        adapter.loadAd(activity, Collections.singletonMap("adunit_id", "max-unit"), listener);
        idle();
        assertEquals(Arrays.asList("loaded"), listener.events);
        // The adunit_id parameter reaches the MAX loader unchanged.
        assertEquals("max-unit", MaxNativeAdLoader.lastAdUnitId);

        adapter.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The adapter adds a MaxNativeAdView as the container's first child, and the asset views
        // asserted next are found inside it through the dialog.
        assertTrue(((ViewGroup) dialog.findViewById(R.id.ad_container)).getChildAt(0) instanceof MaxNativeAdView);
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Play", ((TextView) dialog.findViewById(R.id.ad_cta)).getText().toString());
        assertSame(icon, ((ImageView) dialog.findViewById(R.id.ad_icon)).getDrawable());
        // One child in the media frame means the ad's media view was placed there.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ad_media)).getChildCount());

        // MAX revenue is per impression in currency units: 0.0025 is an ecpm of 2.5.
        ad.payRevenue();
        assertEquals(2.5, listener.ecpm, 1e-9);
        dialog.findViewById(R.id.ad_cta).performClick();
        dialog.findViewById(R.id.btn_close_ad).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Revenue is reported as paid between the impression and the click, and the close button
        // yields closed last.
        assertEquals(Arrays.asList("loaded", "impression", "paid", "clicked", "closed"), listener.events);
    }
}
