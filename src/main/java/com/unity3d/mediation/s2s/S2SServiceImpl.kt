/*
 * Holds the collaborators a server-to-server service uses as public properties: game info, host
 * configuration, instance info, an event sink and a retry manager. The class is open for
 * subclassing.
 */
package com.unity3d.mediation.s2s

import com.unity3d.mediation.ConfigSource
import com.unity3d.mediation.gameinfo.GameInfo
import com.unity3d.mediation.instantiationservice.InstanceInfo
import com.unity3d.mediation.retrymanager.RetryManager
import com.unity3d.mediation.tracking.EventSink

open class S2SServiceImpl(
    val gameInfoService: GameInfo,
    val serviceHostUrlManager: ConfigSource,
    val sessionManager: InstanceInfo,
    val httpClient: EventSink,
    val retryManager: RetryManager
) : S2SService
