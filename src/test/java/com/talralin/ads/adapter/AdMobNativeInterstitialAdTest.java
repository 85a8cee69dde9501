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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.talralin.ads.common.ADXGdprManager;
import com.talralin.gdpr.ADXGDPR;
import com.talralin.library.standard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdMobNativeInterstitialAdTest {
    @Test
    public void loadsShowsReportsPaidClickAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Denied consent is saved before the load, and it shows up as npa=1 in the request's AdMob
        // extras.
        ADXGdprManager.setResultGDPR(activity, ADXGDPR.ADXConsentState.ADXConsentStateDenied);
        ColorDrawable icon = new ColorDrawable(Color.RED);
        NativeAd ad = new NativeAd("Headline", "Body", icon, new ColorDrawable(Color.BLUE), "Install");
        // This ad is handed to the next load and kept so the test can trigger its paid event
        // directly.
        AdLoader.nextAd = ad;
        RecordingListener listener = new RecordingListener();
        AdMobNativeInterstitialAd adapter = new AdMobNativeInterstitialAd();
        // The tag is set after the adapter is built but before the load; the check after the load
        // shows that the adapter did not overwrite it.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTagForChildDirectedTreatment(1).build());

        adapter.loadAd(activity, Collections.singletonMap("adunit_id", "admob-unit"), listener);
        idle();
        assertEquals(Arrays.asList("loaded"), listener.events);
        // The adunit_id parameter is passed straight through as the loader's ad unit.
        assertEquals("admob-unit", AdLoader.lastAdUnitId);
        // Denied consent asks for non-personalized ads.
        assertEquals("1", AdLoader.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        // The app's own request configuration stays in force.
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());

        adapter.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Headline", ((TextView) dialog.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) dialog.findViewById(R.id.ad_cta)).getText().toString());
        assertSame(icon, ((ImageView) dialog.findViewById(R.id.ad_icon)).getDrawable());
        // A single child in the media view means the ad's media was placed there.
        assertEquals(1, ((MediaView) dialog.findViewById(R.id.ad_media)).getChildCount());

        // 2500 reported by the ad becomes an ecpm of 2.5 on the listener, which is a division by
        // 1000.
        ad.paid(2500);
        assertEquals(2.5, listener.ecpm, 1e-9);
        // Here the call-to-action button is clicked, and it reports clicked just as the headline
        // does in the Ad Manager test.
        dialog.findViewById(R.id.ad_cta).performClick();
        dialog.findViewById(R.id.btn_close_ad).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The full order is: loaded from the load, impression from the show, then paid, clicked
        // and closed as the test fires them.
        assertEquals(Arrays.asList("loaded", "impression", "paid", "clicked", "closed"), listener.events);
    }
}
