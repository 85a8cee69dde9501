package com.talralin.ads.adapter;

import static com.talralin.ads.adapter.RecordingListener.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.talralin.ads.common.IntersCustomEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The error paths of the four adapters, each checked on all of them where the code has it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialErrorsTest {
    /**
     * The expected event list of an adapter whose load failed: one error and nothing else.
     */
    private static final List<String> ERROR = Collections.singletonList("error");

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader.nextAd = googleAd("Body", new ColorDrawable());
        AdFitNativeAdLoader.nextAd = new AdFitNativeAdBinder("Title", new ColorDrawable(), new ColorDrawable(), "Go");
        MaxNativeAdLoader.nextAd = new MaxAd("Title", "Body", new ColorDrawable(), new ColorDrawable(), "Go", 0.001);
    }

    /**
     * Builds Google native ads that differ only in body and main image, so a test can null out
     * either one.
     */
    private static NativeAd googleAd(String body, ColorDrawable image) {
        return new NativeAd("Headline", body, new ColorDrawable(), image, "Go");
    }

    /**
     * Returns new adapters on each call, in a fixed order. The nCopies assertions rely on the list
     * holding four.
     */
    private static List<IntersCustomEvent> adapters() {
        return Arrays.asList(new AdMobNativeInterstitialAd(), new AdManagerNativeInterstitialAd(),
                new AdFitNativeInterstitialAd(), new AppLovinNativeInterstitialAd());
    }

    /**
     * Sets both adunit_id and app_code, so one map gives a unit id to an adapter that reads either
     * key.
     */
    private static Map<String, String> ids() {
        Map<String, String> params = new HashMap<>();
        params.put("adunit_id", "unit");
        params.put("app_code", "unit");
        return params;
    }

    // Loads each adapter and gives each one's callbacks once the stand-ins have answered.
    private static List<List<String>> load(List<IntersCustomEvent> adapters, Context context, Map<String, String> params) {
        List<List<String>> events = new ArrayList<>();
        for (IntersCustomEvent adapter : adapters) {
            RecordingListener listener = new RecordingListener();
            adapter.loadAd(context, params, listener);
            events.add(listener.events);
        }
        idle();
        return events;
    }

    @Test
    public void noContextNoActivityOrNoAdUnitIsALoadError() {
        // Three failing inputs, each tried on all four adapters: a null context, an application
        // context that is not an Activity, and a map with no unit id.
        assertEquals(Collections.nCopies(4, ERROR), load(adapters(), null, ids()));
        assertEquals(Collections.nCopies(4, ERROR), load(adapters(), RuntimeEnvironment.getApplication(), ids()));
        assertEquals(Collections.nCopies(4, ERROR), load(adapters(), activity, Collections.<String, String>emptyMap()));
    }

    @Test
    public void appLovinFallsBackToZoneId() {
        // Only zone_id is given, and AppLovin uses it as the ad unit id when adunit_id is absent.
        List<List<String>> events = load(Collections.<IntersCustomEvent>singletonList(new AppLovinNativeInterstitialAd()),
                activity, Collections.singletonMap("zone_id", "zone"));
        assertEquals(Collections.singletonList(Collections.singletonList("loaded")), events);
        assertEquals("zone", MaxNativeAdLoader.lastAdUnitId);
    }

    @Test
    public void failedLoadIsALoadError() {
        AdLoader.nextAd = null;
        AdFitNativeAdLoader.nextAd = null;
        MaxNativeAdLoader.nextAd = null;
        assertEquals(Collections.nCopies(4, ERROR), load(adapters(), activity, ids()));
    }

    @Test
    public void googleAdMissingAnAssetIsALoadErrorAndNeverShows() {
        // One ad has no body and the other has no main image; both must be refused at load.
        for (NativeAd ad : Arrays.asList(googleAd(null, new ColorDrawable()), googleAd("Body", null))) {
            AdLoader.nextAd = ad;
            List<IntersCustomEvent> google = Arrays.asList(new AdMobNativeInterstitialAd(), new AdManagerNativeInterstitialAd());
            List<List<String>> events = load(google, activity, ids());
            for (IntersCustomEvent adapter : google) {
                // No idle follows, so failedToShow must be reported synchronously to be in the
                // lists compared next.
                adapter.show();
            }
            assertEquals(Collections.nCopies(2, Arrays.asList("error", "failedToShow")), events);
        }
    }

    @Test
    public void googleAdWithoutAnIconShows() {
        // A null icon is accepted, unlike a null body or image: the ad loads and shows with an
        // impression.
        AdLoader.nextAd = new NativeAd("Headline", "Body", null, new ColorDrawable(), "Go");
        List<IntersCustomEvent> google = Arrays.asList(new AdMobNativeInterstitialAd(), new AdManagerNativeInterstitialAd());
        List<List<String>> events = load(google, activity, ids());
        for (IntersCustomEvent adapter : google) {
            adapter.show();
            idle();
        }
        // Nothing is closed, so loaded and impression are the only callbacks.
        assertEquals(Collections.nCopies(2, Arrays.asList("loaded", "impression")), events);
    }

    @Test
    public void showBeforeTheLoadAnswersFailsToShow() {
        List<IntersCustomEvent> adapters = adapters();
        List<RecordingListener> listeners = new ArrayList<>();
        for (IntersCustomEvent adapter : adapters) {
            RecordingListener listener = new RecordingListener();
            listeners.add(listener);
            adapter.loadAd(activity, ids(), listener);
            // show() is called right after loadAd, before any idle, so no ad has arrived yet.
            // failedToShow is reported at once, and loaded follows at the idle.
            adapter.show();
        }
        idle();
        for (RecordingListener listener : listeners) {
            assertEquals(Arrays.asList("failedToShow", "loaded"), listener.events);
        }
    }

    @Test
    public void nothingArrivesAfterDestroy() {
        List<IntersCustomEvent> adapters = adapters();
        List<RecordingListener> listeners = new ArrayList<>();
        for (IntersCustomEvent adapter : adapters) {
            RecordingListener listener = new RecordingListener();
            listeners.add(listener);
            adapter.loadAd(activity, ids(), listener);
            adapter.destroy();
        }
        idle();
        // A shown ad destroyed before it is closed stays silent on close.
        List<List<String>> events = load(adapters, activity, ids());
        for (IntersCustomEvent adapter : adapters) {
            // The same adapter objects load again after destroy, and show normally before being
            // destroyed once more.
            adapter.show();
            idle();
            adapter.destroy();
            // The dialog is dismissed only after destroy, so any closed it would cause is the one
            // that must stay unreported.
            ShadowDialog.getLatestDialog().dismiss();
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        for (int i = 0; i < adapters.size(); i++) {
            // The first-round listeners heard nothing at all, not even loaded or error.
            assertEquals(Collections.emptyList(), listeners.get(i).events);
            assertFalse(events.get(i).contains("closed"));
        }
    }
}
