/*
 * Takes a native interstitial adapter through load, show, click and close, using the static nextAd
 * and lastAdUnitId fields of AdFitNativeAdLoader to set the ad served and to read the unit that
 * was asked for. It checks that app_code becomes the ad unit id, that the shown dialog binds the
 * title, call to action, icon and media inside the AdFit native ad view, that the ecpm param is
 * reported as paid on show, and the exact order of listener events.
 */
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

import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdView;
import com.talralin.library.standard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdFitNativeInterstitialAdTest {
    @Test
    public void loadsShowsWithEcpmThenClickAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorDrawable icon = new ColorDrawable(Color.RED);
        // The binder the next load returns; the dialog is later checked for its title, its icon
        // and its "Go" text.
        AdFitNativeAdLoader.nextAd = new AdFitNativeAdBinder("Title", icon, new ColorDrawable(Color.BLUE), "Go");
        Map<String, String> params = new HashMap<>();
        params.put("app_code", "adfit-code");
        // ecpm is given as a string; after show, 3.5 must come back as the paid value.
        params.put("ecpm", "3.5");
        RecordingListener listener = new RecordingListener();
        AdFitNativeInterstitialAd adapter = new AdFitNativeInterstitialAd();

        adapter.loadAd(activity, params, listener);
        idle();
        // Only the load event so far; nothing is shown until show is called.
        assertEquals(Arrays.asList("loaded"), listener.events);
        // The app_code param is passed on as the AdFit ad unit id.
        assertEquals("adfit-code", AdFitNativeAdLoader.lastAdUnitId);

        adapter.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ad's content now sits inside the AdFit ad view.
        assertTrue(dialog.findViewById(R.id.ad_native_container).getParent() instanceof AdFitNativeAdView);
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Go", ((TextView) dialog.findViewById(R.id.ad_cta)).getText().toString());
        // assertSame checks that the very drawable instance is bound, not a copy of it.
        assertSame(icon, ((ImageView) dialog.findViewById(R.id.ad_icon)).getDrawable());
        // The media container must hold exactly one child view.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ad_media)).getChildCount());
        // AdFit has no paid event of its own: each show pays the ecpm param.
        assertEquals(3.5, listener.ecpm, 1e-9);

        // Clicking the call to action and then the close button should add clicked and then
        // closed.
        dialog.findViewById(R.id.ad_cta).performClick();
        dialog.findViewById(R.id.btn_close_ad).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The full order: loaded from load, impression and paid from show, then clicked and closed
        // from the two clicks.
        assertEquals(Arrays.asList("loaded", "impression", "paid", "clicked", "closed"), listener.events);
    }
}
