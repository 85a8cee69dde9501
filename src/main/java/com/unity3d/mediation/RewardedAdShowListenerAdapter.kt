/*
 * Relays show-time events from a mediated rewarded ad to the app's IRewardedAdShowListener. Each
 * event posts a callback task on the activity's UI thread, then records the matching tracking or
 * diagnostics event. Failure and close set the ad's state machine to UNLOADED before posting, so
 * the ad already reads as unloaded when the listener runs. A reward can also send an S2S redeem
 * event with retries, when the caller supplied redeem data and an S2S hostname is set.
 */
package com.unity3d.mediation

import android.app.Activity
import com.unity3d.mediation.instantiationservice.v1.proto.Enums
import com.unity3d.mediation.mediationadapter.AdNetwork
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationReward
import com.unity3d.mediation.mediationadapter.ad.rewarded.IMediationRewardedShowListener
import com.unity3d.mediation.mediationadapter.errors.AdapterShowError
import com.unity3d.mediation.retrymanager.RetryManager
import com.unity3d.mediation.s2s.S2SCallback
import com.unity3d.mediation.s2s.S2SRequest
import com.unity3d.mediation.s2s.S2SService
import com.unity3d.mediation.s2s.S2SServiceImpl
import com.unity3d.mediation.s2s.v1.proto.S2SAction
import com.unity3d.mediation.s2s.v1.proto.S2SAdNetwork
import com.unity3d.mediation.s2s.v1.proto.S2SPlatform
import com.unity3d.mediation.s2s.v1.proto.S2SEvents
import com.unity3d.mediation.tracking.AdEventTracker
import com.unity3d.mediation.tracking.AdInfo
import com.unity3d.mediation.tracking.AdTracker
import com.unity3d.mediation.tracking.v2.proto.TrackingAdUnitFormat
import java.util.Date
import java.util.UUID

/**
 * Forwards [IMediationRewardedShowListener] events to an [IRewardedAdShowListener].
 */
class RewardedAdShowListenerAdapter(
    @JvmField val rewardedAd: RewardedAd,
    val showOptions: RewardedAdShowOptions?,
    @JvmField val listener: IRewardedAdShowListener,
    val trackingEvents: AdTracker,
    val adEventTracker: AdEventTracker,
    val s2sService: S2SService,
    val lineItemId: String,
    val adNetwork: AdNetwork,
    @JvmField val adUnitId: String,
    @JvmField val impressionDataBuilder: ImpressionData.ImpressionDataBuilder,
    val adInfo: AdInfo,
    val impressionIdRequired: Boolean,
    val placement: String,
    val usageType: Enums.UsageType,
    val activity: Activity
) : IMediationRewardedShowListener {

    /**
     * runOnUiThread runs the task at once when already on the UI thread and queues it otherwise,
     * so the tracking call may run before or after the app's callback. Every tracking call in this
     * class passes 1 as its last argument.
     */
    override fun onShown() {
        activity.runOnUiThread(RewardedShowedTask(this))

        trackingEvents.onLineItemAdShown(
            lineItemId,
            adNetwork,
            adInfo,
            adUnitId,
            placement,
            usageType,
            1
        )
    }

    override fun onFailed(adapterShowError: AdapterShowError, message: String) {
        // The state changes before the failure task is posted, so the listener sees an unloaded
        // ad.
        rewardedAd.stateMachine.state = AdState.UNLOADED
        activity.runOnUiThread(RewardedShowFailedTask(this, adapterShowError, message))
        adEventTracker.reportAdapterShowFailed(
            TrackingAdUnitFormat.AD_UNIT_FORMAT_REWARDED,
            adUnitId,
            adInfo.instanceId,
            lineItemId,
            adNetwork,
            usageType,
            adapterShowError,
            message
        )
    }

    override fun onUserRewarded(reward: IMediationReward) {
        trackingEvents.onLineItemRewardCallback(
            lineItemId,
            adNetwork,
            adInfo,
            adUnitId,
            placement,
            usageType,
            1
        )

        // Diagnostics get fixed reward strings, not the type and amount from the reward itself.
        adEventTracker.reportUserRewarded(adUnitId, adInfo.instanceId, adNetwork, "Unity Reward", "No Amount")

        // S2S redeem callbacks are only sent when an S2S hostname is configured and the user
        // passed S2S redeem data into show()
        val redeemData = showOptions?.s2SRedeemData
        if (redeemData != null) {
            // This cast throws ClassCastException for any other S2SService, and the registry cast
            // below likewise requires a HostnameRegistry.
            val s2sServiceImpl = s2sService as S2SServiceImpl
            // A missing S2S key yields an empty string, which skips the send below.
            val s2sHostname =
                (s2sServiceImpl.serviceHostUrlManager as HostnameRegistry).hostnameByKey[ConfigSource.ConfigKey.S2S] ?: ""
            if (s2sHostname.isNotEmpty()) {
                // For a hostname h, the endpoint is h followed directly by /api/v1/events, so a
                // trailing slash on h gives a double slash.
                val url = s2sHostname + "/api/v1/events"
                // Any network without its own case maps to UNKNOWN.
                val s2sAdNetwork = when (adNetwork) {
                    AdNetwork.ADCOLONY -> S2SAdNetwork.ADCOLONY
                    AdNetwork.ADMOB -> S2SAdNetwork.ADMOB
                    AdNetwork.APPLOVIN -> S2SAdNetwork.APPLOVIN
                    AdNetwork.FACEBOOK -> S2SAdNetwork.FACEBOOK
                    AdNetwork.IRONSOURCE -> S2SAdNetwork.IRONSOURCE
                    AdNetwork.MOPUB -> S2SAdNetwork.MOPUB
                    AdNetwork.UNITY -> S2SAdNetwork.UNITY
                    AdNetwork.VUNGLE -> S2SAdNetwork.VUNGLE
                    AdNetwork.MINTEGRAL -> S2SAdNetwork.MINTEGRAL
                    AdNetwork.SNAPCHAT -> S2SAdNetwork.SNAPCHAT
                    else -> S2SAdNetwork.UNKNOWN
                }
                val event = S2SEvents.S2SEvent.newBuilder()
                    .setAction(S2SAction.S2S_ACTION_REDEEM_CALLBACKS)
                    .setUserId(redeemData.userId)
                    .setCustomizedData(redeemData.customData)
                    .setAppId(s2sServiceImpl.gameInfoService.gameId)
                    .setAdUnitId(adUnitId)
                    .setLoggingData(
                        S2SEvents.S2SEvent.LoggingData.newBuilder()
                            .setAdNetwork(s2sAdNetwork)
                            .setWaterfallId(adInfo.waterfallId)
                            .setSessionId(s2sServiceImpl.sessionManager.configStore.sessionId)
                            .setInstanceId(adInfo.instanceId)
                            .setLineItemId(lineItemId)
                            .setPlatform(S2SPlatform.PLATFORM_ANDROID)
                            .build()
                    ).build()
                // The request is sent through the shared retry manager, whose maxRetries is set by
                // configure.
                s2sServiceImpl.retryManager.executeWithRetry(
                    S2SRequest(s2sServiceImpl, event, url),
                    "S2S_ACTION_REDEEM_CALLBACKS",
                    S2SCallback(),
                    RetryManager.CallbackFiringBehavior.ON_COMPLETION
                )
            }
        }

        // Wraps the adapter reward as IReward, forwarding amount and type on each call.
        val convertedReward = RewardAdapter(reward)

        // The reward reaches the app last, after tracking, diagnostics and any S2S request have
        // been started.
        activity.runOnUiThread(RewardedUserRewardedTask(this, convertedReward))
    }

    override fun onClosed() {
        // The state is reset before the closed task is posted, the same as in onFailed.
        rewardedAd.stateMachine.state = AdState.UNLOADED

        activity.runOnUiThread(RewardedClosedTask(this))

        trackingEvents.onLineItemComplete(
            lineItemId,
            adNetwork,
            adInfo,
            adUnitId,
            placement,
            usageType,
            1
        )
    }

    override fun onClicked() {
        activity.runOnUiThread(RewardedClickedTask(this))

        trackingEvents.onLineItemClick(
            lineItemId,
            adNetwork,
            adInfo,
            adUnitId,
            placement,
            usageType,
            1
        )
    }

    override fun onImpression() {
        val impressionTask: Runnable = if (impressionIdRequired) {
            // A fresh id and an epoch-millisecond timestamp are written into the shared builder,
            // so each impression overwrites the previous values before the publish task reads
            // them.
            impressionDataBuilder.impressionId = UUID.randomUUID().toString()
            impressionDataBuilder.timestamp = Date().time.toString()
            RewardedImpressionPublishTask(this)
        } else {
            // When no impression id is required, the null-impression task is posted instead and
            // the builder is left untouched.
            RewardedNullImpressionTask(this)
        }

        activity.runOnUiThread(impressionTask)

        trackingEvents.onLineItemImpression(
            lineItemId,
            adNetwork,
            adInfo,
            adUnitId,
            placement,
            usageType,
            1
        )
    }

    private class RewardAdapter(private val reward: IMediationReward) : IReward {
        override fun getAmount() = reward.getAmount()
        override fun getType() = reward.getType()
    }
}
