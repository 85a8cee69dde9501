package com.unity3d.mediation;

/**
 * Counts load calls per ad unit and refuses those past the rate limit.
 */
public interface AdUnitLoadLimiter {
    void recordLoadAttempt(String adUnitId) throws AdLoadRateLimiter.RateLimitException;

    void incrementLoadCount(String adUnitId);

    int getLoadCount(String adUnitId);

    void incrementImpressionCount(String adUnitId);

    int getImpressionCount(String adUnitId);
}
