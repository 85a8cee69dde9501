package com.unity3d.mediation;

/**
 * Options of one rewarded show. With redeem data, the reward is also sent server to server.
 */
public class RewardedAdShowOptions {
    public final S2SRedeemData s2SRedeemData;

    public RewardedAdShowOptions(S2SRedeemData s2SRedeemData) {
        this.s2SRedeemData = s2SRedeemData;
    }

    /**
     * Sent with the redeem event: the app's user id and its own data, unchanged.
     */
    public static class S2SRedeemData {
        public final String userId;
        public final String customData;

        public S2SRedeemData(String userId, String customData) {
            this.userId = userId;
            this.customData = customData;
        }
    }
}
