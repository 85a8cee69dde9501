package com.unity3d.mediation;

import static com.unity3d.mediation.InterstitialAdTest.adUnit;
import static com.unity3d.mediation.InterstitialAdTest.lineItem;
import static com.unity3d.mediation.InterstitialAdTest.lineItemEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.unity3d.mediation.adapters.unity.StandInNetwork;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.s2s.v1.proto.S2SEvents;
import com.unity3d.mediation.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    StandInServer server;
    Activity activity;
    final InterstitialAdTest.Recorder app = new InterstitialAdTest.Recorder();

    @Before
    public void start() throws Exception {
        server = TestSdk.server();
        assertEquals("complete", TestSdk.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImpressionEventPublisher.subscribe(app);
    }

    @After
    public void stop() throws Exception {
        ImpressionEventPublisher.unsubscribe(app);
        server.close();
    }

    @Test
    public void rewardedLoadsShowsRewardsAndRedeemsServerToServer() throws Exception {
        // Impression reporting off: subscribers hear the impression without data.
        server.adUnits.put("rew-1", adUnit("rew-1", Enums.AdUnitFormat.REWARDED, false,
                lineItem("li-1", Enums.AdNetworkName.UNITY)));
        RewardedAd ad = new RewardedAd(activity, "rew-1");

        ad.load(app);
        TestSdk.idleUntil(() -> app.has("loaded"));
        // The user id and custom data given at show time are the values later checked in the
        // redeem event the server receives.
        ad.show(app, new RewardedAdShowOptions(new RewardedAdShowOptions.S2SRedeemData("user-7", "level=3")));
        StandInNetwork.click();
        StandInNetwork.reward("coins", "10");
        StandInNetwork.close();
        TestSdk.idleUntil(() -> app.has("closed"));

        assertEquals(List.of("loaded on main", "showed", "impression rew-1 null", "clicked", "rewarded 10 coins", "closed"),
                app.events);
        // Impression reporting is disabled in the ad unit answer, so the impression comes with
        // null data.
        assertNull(app.impression);
        assertEquals(AdState.UNLOADED, ad.getAdState());
        // This is the interstitial set plus REWARD_CALLBACK, so seven events are awaited.
        assertEquals(Set.of("AD_REQUESTED li-1", "AD_RECEIVED li-1", "AD_SHOWN li-1", "IMPRESSION li-1", "CLICK li-1",
                "REWARD_CALLBACK li-1", "COMPLETE li-1"), lineItemEvents(server, 7));

        // One redeem is expected; its logging data links it back to line item li-1 and its ad unit
        // to rew-1.
        List<S2SEvents.S2SEvent> redeems = server.await(StandInServer.S2S_EVENT, 1);
        assertEquals(1, redeems.size());
        assertEquals("user-7", redeems.get(0).getUserId());
        assertEquals("level=3", redeems.get(0).getCustomizedData());
        assertEquals("rew-1", redeems.get(0).getAdUnitId());
        assertEquals("li-1", redeems.get(0).getLoggingData().getLineItemId());
    }
}
