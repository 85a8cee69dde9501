/*
 * Retries a request with exponential back-off. executeWithRetry runs the request once, handing it
 * a RetryAttempt that wraps the caller's callback, with attempt 0. handleFailure takes the attempt
 * number and either gives up or schedules the same request again after a delay, each time on a new
 * single-thread scheduler.
 */
package com.unity3d.mediation.retrymanager

import com.unity3d.mediation.logger.Logger
import com.unity3d.mediation.retrymanager.RetryManager.CallbackFiringBehavior
import com.unity3d.mediation.tracking.EventSink.HttpCallback
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * Implementation that retries requests using exponential back-off. If there's a failure, the delay
 * before the next attempt grows as an exponent of 2 (2^attemptNum seconds), capped at [maxDelayMillis].
 */
internal class RetryHandler : RetryManager {

    var maxRetries = 5
    val maxDelayMillis = defaultMaxDelayMillis
    val loggingEnabled = true

    override fun executeWithRetry(
        request: (HttpCallback) -> Unit,
        tag: String,
        callback: HttpCallback,
        callbackFiringBehavior: CallbackFiringBehavior
    ) {
        val retryAttempt = RetryAttempt(this, request, tag, callback, callbackFiringBehavior, 0)
        request(retryAttempt)
    }

    private fun logWarning(message: String) {
        if (loggingEnabled) {
            Logger.warning("$logTag: $message")
        }
    }

    fun handleFailure(
        request: (HttpCallback) -> Unit,
        tag: String,
        callback: HttpCallback,
        callbackFiringBehavior: CallbackFiringBehavior,
        attempt: Int,
        errorCode: String
    ) {
        // Gives up only once attempt exceeds maxRetries. The caller's onFailure fires only under
        // ON_COMPLETION; under any other behavior nothing is reported from here.
        if (attempt > maxRetries) {
            logWarning("Request failed - attempt[${maxRetries + 1}] tag[$tag] error[${errorCode}]")

            if (callbackFiringBehavior == CallbackFiringBehavior.ON_COMPLETION) {
                callback.onFailure(IOException("Request failed after ${maxRetries + 1} attempts: $tag"))
            }

            return
        }

        // Example: attempt 3 gives 2^3 = 8 s, or 8000 ms. Attempt 5 gives 32 s, which is capped to
        // 30000 ms by the default maximum.
        val delay = TimeUnit.SECONDS.toMillis(2.0.pow(attempt).toLong()).coerceAtMost(maxDelayMillis)
        logWarning(
            "Request failed - attempt[$attempt] tag[$tag] " +
                    "error[${errorCode}] retryingIn[$delay millis]"
        )
        // Each retry makes its own executor, so no scheduler state is shared between attempts.
        val executorService = Executors.newSingleThreadScheduledExecutor()
        executorService.schedule(Runnable {
            // The new RetryAttempt gets the same attempt number that was passed in, since nothing
            // here increments it.
            val retryAttempt = RetryAttempt(
                this,
                request,
                tag,
                callback,
                callbackFiringBehavior,
                attempt
            )
            request(retryAttempt)
        }, delay, TimeUnit.MILLISECONDS)
        // The scheduled retry still runs; the scheduler's thread then ends.
        executorService.shutdown()
    }

    private companion object {
        val logTag: String? = RetryHandler::class.simpleName
        val defaultMaxDelayMillis = TimeUnit.SECONDS.toMillis(30)
    }
}
