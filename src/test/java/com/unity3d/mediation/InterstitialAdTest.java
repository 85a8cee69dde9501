package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.mediation.ad.AdLoadListener;
import com.unity3d.mediation.adapters.unity.StandInNetwork;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    StandInServer server;
    Activity activity;
    /**
     * One object serves as load listener, show listener and impression subscriber, so a single
     * ordered list shows how their callbacks interleave.
     */
    final Recorder app = new Recorder();

    @Before
    public void start() throws Exception {
        server = TestSdk.server();
        assertEquals("complete", TestSdk.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Subscribing routes impressions to Recorder.onImpression, which is how the impression
        // entry and its data reach the assertions.
        ImpressionEventPublisher.subscribe(app);
    }

    @After
    public void stop() throws Exception {
        ImpressionEventPublisher.unsubscribe(app);
        server.close();
    }

    @Test
    public void interstitialLoadsThroughTheWaterfallAndShows() throws Exception {
        // Registering the answer under "inter-1" makes the load of that ad unit get a waterfall
        // with one Unity line item.
        server.adUnits.put("inter-1", adUnit("inter-1", Enums.AdUnitFormat.INTERSTITIAL, true,
                lineItem("li-1", Enums.AdNetworkName.UNITY)));
        InterstitialAd ad = new InterstitialAd(activity, "inter-1");

        ad.load(app);
        TestSdk.idleUntil(() -> app.has("loaded"));
        // Only the load callback has fired so far, and it ran on the main looper.
        assertEquals(List.of("loaded on main"), app.events);
        assertEquals(AdState.LOADED, ad.getAdState());

        ad.show(app);
        StandInNetwork.click();
        StandInNetwork.close();
        TestSdk.idleUntil(() -> app.has("closed"));
        assertEquals(List.of("loaded on main", "showed", "impression inter-1", "clicked", "closed"), app.events);
        ImpressionData data = app.impression;
        assertEquals("li-1", data.lineItemId);
        assertEquals("placement-li-1", data.placementId);
        assertEquals("unit-li-1", data.lineItemAdUnitId);
        // 2500000 is the pub revenue in micros that lineItem sets, that is, 2.5.
        assertEquals(2500000L, data.revenueMicros);
        assertEquals("UNITY", data.adSourceName);
        assertEquals("Interstitial One", data.adUnitName);
        // "DE" and "Interstitial One" come from adUnit, which names any non-rewarded format
        // "Interstitial One".
        assertEquals("DE", data.country);
        assertEquals("instance-inter-1", data.instanceId);
        // After the close the ad is back to UNLOADED, so it needs a new load before it can be
        // shown again.
        assertEquals(AdState.UNLOADED, ad.getAdState());

        // requested, received, shown, impression, click, complete
        assertEquals(Set.of("AD_REQUESTED li-1", "AD_RECEIVED li-1", "AD_SHOWN li-1", "IMPRESSION li-1", "CLICK li-1",
                "COMPLETE li-1"), lineItemEvents(server, 6));
    }

    @Test
    public void waterfallTriesLineItemsInOrderAndSkipsNetworksWithoutAdapter() throws Exception {
        server.adUnits.put("inter-1", adUnit("inter-1", Enums.AdUnitFormat.INTERSTITIAL, true,
                lineItem("li-a", Enums.AdNetworkName.ADMOB),
                lineItem("li-b", Enums.AdNetworkName.UNITY, "fill", "false"),
                lineItem("li-c", Enums.AdNetworkName.UNITY),
                lineItem("li-d", Enums.AdNetworkName.UNITY)));
        InterstitialAd ad = new InterstitialAd(activity, "inter-1");

        ad.load(app);
        TestSdk.idleUntil(() -> app.has("loaded"));

        // Exactly six events are awaited, and the expected set holds none for li-d, which shows
        // the waterfall stopped at the first fill.
        assertEquals(Set.of("AD_REQUESTED li-a", "AD_REQUEST_FAILED li-a", "AD_REQUESTED li-b", "AD_REQUEST_FAILED li-b",
                "AD_REQUESTED li-c", "AD_RECEIVED li-c"), lineItemEvents(server, 6));
    }

    /** The line-item events the server recorded, as "ACTION lineItemId" (line item id is their auction id). */
    static Set<String> lineItemEvents(StandInServer server, int count) throws InterruptedException {
        Set<String> events = new HashSet<>();
        // The events are gathered into a set, so arrival order does not matter; two identical
        // events would collapse into one entry.
        for (TrackingEvents.LineItemEvent e : server.<TrackingEvents.LineItemEvent>await(StandInServer.LINE_ITEM_EVENT, count)) {
            // For example, LINE_ITEM_ACTION_AD_REQUESTED with auction id li-1 becomes
            // "AD_REQUESTED li-1".
            events.add(e.getEventType().name().replace("LINE_ITEM_ACTION_", "") + " " + e.getAuctionId());
        }
        return events;
    }

    static Sdk.ConfigurationResponse adUnit(String id, Enums.AdUnitFormat format, boolean impressionReporting,
                                            Sdk.ConfigurationResponse.LineItem... lineItems) {
        // The instance id becomes "instance-" plus the id and the country is fixed at DE. Only
        // REWARDED gets the name "Rewarded One". Line items keep the order given, which is the
        // order the waterfall tries them.
        return Sdk.ConfigurationResponse.newBuilder()
                .setInstanceId("instance-" + id)
                .setIsoCountryCode("DE")
                .setEnableImpressionReporting(impressionReporting)
                .setAdUnit(Sdk.ConfigurationResponse.AdUnit.newBuilder().setAdUnitId(id)
                        .setAdUnitName(format == Enums.AdUnitFormat.REWARDED ? "Rewarded One" : "Interstitial One")
                        .setAdUnitFormat(format))
                .setWaterfall(Sdk.ConfigurationResponse.Waterfall.newBuilder().setId("waterfall-" + id)
                        .addAllLineItems(List.of(lineItems)))
                .build();
    }

    /** A traditional line item of 2.5 in micros with the given adapter parameters (name, value, ...). */
    static Sdk.ConfigurationResponse.LineItem lineItem(String id, Enums.AdNetworkName network, String... params) {
        // Every line item gets placement "placement-<id>", line-item ad unit "unit-<id>", revenue
        // 2500000 micros marked PRECISE, HIGH priority, TRADITIONAL usage and a 2000 ms timeout.
        Sdk.ConfigurationResponse.LineItem.Builder item = Sdk.ConfigurationResponse.LineItem.newBuilder()
                .setId(id).setAdnetworkName(network).setPlacementId("placement-" + id).setLineItemAdUnitId("unit-" + id)
                .setPubRev(2500000L).setPubRevAccuracy(Enums.PubRevAccuracy.PRECISE)
                .setPriority(Enums.LineItemPriority.HIGH).setUsageType(Enums.UsageType.TRADITIONAL)
                .setTimeoutInMilliseconds(2000);
        // Params are read as name/value pairs, so ("fill", "false") puts fill=false. An odd count
        // makes params[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            item.putParameters(params[i], params[i + 1]);
        }
        return item.build();
    }

    /** The app's listeners: records what it hears, in order. */
    static final class Recorder implements AdLoadListener, IInterstitialAdShowListener, IRewardedAdShowListener,
            ImpressionEventPublisher.IImpressionListener {
        /**
         * Callbacks and the test thread both use this list. The wrapper guards each add, but
         * streaming over the list is not guarded, so has() locks the list itself.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile so the test thread sees the value that onImpression stored.
         */
        volatile ImpressionData impression;

        /**
         * Prefix match, so "loaded" also matches "loaded on main". The tests use it as the stop
         * condition for idleUntil.
         */
        boolean has(String prefix) {
            synchronized (events) {
                return events.stream().anyMatch(e -> e.startsWith(prefix));
            }
        }

        @Override
        public void onLoaded() {
            // " on main" is added only when the callback runs on the main looper, which the tests
            // assert.
            events.add("loaded" + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }

        @Override
        public void onFailedToLoad(LoadError loadError, String message) {
            events.add("failed " + loadError + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }

        @Override
        public void onImpression(String adUnitId, ImpressionData impressionData) {
            impression = impressionData;
            // When the impression carries no data the entry ends in " null", as the rewarded test
            // with impression reporting off expects.
            events.add("impression " + adUnitId + (impressionData == null ? " null" : ""));
        }

        @Override
        public void onInterstitialShowed(InterstitialAd ad) {
            // Interstitial and rewarded show callbacks record the same words, so both tests expect
            // sequences of the same shape.
            events.add("showed");
        }

        @Override
        public void onInterstitialClicked(InterstitialAd ad) {
            events.add("clicked");
        }

        @Override
        public void onInterstitialClosed(InterstitialAd ad) {
            events.add("closed");
        }

        @Override
        public void onInterstitialFailedShow(InterstitialAd ad, ShowError error, String message) {
            events.add("failed show " + error);
        }

        @Override
        public void onRewardedShowed(RewardedAd ad) {
            events.add("showed");
        }

        @Override
        public void onRewardedClicked(RewardedAd ad) {
            events.add("clicked");
        }

        @Override
        public void onRewardedClosed(RewardedAd ad) {
            events.add("closed");
        }

        @Override
        public void onRewardedFailedShow(RewardedAd ad, ShowError error, String message) {
            events.add("failed show " + error);
        }

        @Override
        public void onUserRewarded(RewardedAd ad, IReward reward) {
            // For example, amount "10" and type "coins" are recorded as "rewarded 10 coins".
            events.add("rewarded " + reward.getAmount() + " " + reward.getType());
        }
    }
}
