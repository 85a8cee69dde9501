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
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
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
public class AdManagerNativeInterstitialAdTest {
    @Test
    public void loadsShowsReportsPaidClickAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Consent is stored before the load, and the npa extra asserted after the load follows
        // from it.
        ADXGdprManager.setResultGDPR(activity, ADXGDPR.ADXConsentState.ADXConsentStateDenied);
        // A child-directed tag of 1 is set first, so the test can later check that the adapter
        // left the app's global request configuration at that value.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTagForChildDirectedTreatment(1).build());
        ColorDrawable icon = new ColorDrawable(Color.RED);
        NativeAd ad = new NativeAd("Headline", "Body", icon, new ColorDrawable(Color.BLUE), "Open");
        AdLoader.nextAd = ad;
        RecordingListener listener = new RecordingListener();
        AdManagerNativeInterstitialAd adapter = new AdManagerNativeInterstitialAd();

        adapter.loadAd(activity, Collections.singletonMap("adunit_id", "/1234/native"), listener);
        idle();
        assertEquals(Arrays.asList("loaded"), listener.events);
        assertEquals("/1234/native", AdLoader.lastAdUnitId);
        // The Ad Manager adapter must send an AdManagerAdRequest, not a plain request.
        assertTrue(AdLoader.lastRequest instanceof AdManagerAdRequest);
        // Denied consent asks for non-personalized ads; the app's request configuration stays.
        assertEquals("1", AdLoader.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());

        adapter.show();
        idle();
        // The adapter shows the ad in a Dialog, and Robolectric's shadow returns the latest one
        // shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Headline", ((TextView) dialog.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Open", ((TextView) dialog.findViewById(R.id.ad_cta)).getText().toString());
        assertSame(icon, ((ImageView) dialog.findViewById(R.id.ad_icon)).getDrawable());
        // One child in the media view shows that the adapter placed the ad's media in it.
        assertEquals(1, ((MediaView) dialog.findViewById(R.id.ad_media)).getChildCount());

        // The ad reports 1200 and the listener gets an ecpm of 1.2, so the adapter divides the
        // reported value by 1000.
        ad.paid(1200);
        assertEquals(1.2, listener.ecpm, 1e-9);
        // A click on the headline view alone is enough to report an ad click.
        dialog.findViewById(R.id.ad_headline).performClick();
        dialog.findViewById(R.id.btn_close_ad).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The impression comes with the show, so it precedes paid, and the close button's closed
        // comes last.
        assertEquals(Arrays.asList("loaded", "impression", "paid", "clicked", "closed"), listener.events);
    }
}
