/*
 * Caps how often each ad unit id may be loaded within a sliding time window, and keeps separate
 * per-id counters of loads and impressions. recordLoadAttempt first rejects negative settings. It
 * then counts the stored timestamps that fall inside the last windowMillis and throws
 * RateLimitException when that count reaches maxLoads; otherwise it appends the current time. The
 * per-id timestamp list drops its oldest entry whenever it grows past maxLoads. The load and
 * impression counters are independent of the limiter and change only through their increment
 * methods.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AdLoadRateLimiter implements AdUnitLoadLimiter {

    /**
     * Per ad unit id, the System.currentTimeMillis() values of accepted load attempts, oldest
     * first; entries are added and trimmed only inside the synchronized block of
     * recordLoadAttempt.
     */
    public final Map<String, List<Long>> loadTimestamps = new ConcurrentHashMap<>();

    /**
     * Changed by incrementLoadCount and read by getLoadCount; recordLoadAttempt does not touch it.
     */
    public final Map<String, Integer> loadCounts = new ConcurrentHashMap<>();
    public final Map<String, Integer> impressionCounts = new ConcurrentHashMap<>();

    /**
     * Defaults allow at most 3 loads per id in any 30000 ms (30 s) window. A negative value in
     * either setting makes every call to recordLoadAttempt throw.
     */
    public final AtomicInteger maxLoads = new AtomicInteger(3);
    public final AtomicLong windowMillis = new AtomicLong(30000);

    @Override
    public void recordLoadAttempt(String adunitId) throws RateLimitException {
        if (maxLoads.get() < 0) {
            StringBuilder sb = new StringBuilder("AdUnit: ");
            sb.append(adunitId);
            sb.append(" has been skipped");
            sb.append(" because configuration of max number loads attempted ");
            sb.append(maxLoads.get());
            sb.append(" is less than 0!");
            String text = sb.toString();
            Logger.warning(text);
            throw new RateLimitException(text);
        } else if (windowMillis.get() < 0) {
            StringBuilder sb = new StringBuilder("AdUnit: ");
            sb.append(adunitId);
            sb.append(" has been skipped");
            sb.append(" because configuration of timeframe for loading AdUnit ");
            sb.append(windowMillis.get());
            sb.append(" is less than 0!");
            String text = sb.toString();
            Logger.warning(text);
            throw new RateLimitException(text);
        }

        // The window is the closed range [now - windowMillis, now]. Example: with windowMillis
        // 30000 and now 100000, timestamps from 70000 through 100000 count.
        long windowStart = System.currentTimeMillis() - windowMillis.get();
        long windowEnd = System.currentTimeMillis();

        List<Long> timestamps = loadTimestamps.get(adunitId);
        int timestampsInRange = 0;
        if (timestamps != null) {
            for (long timestamp : timestamps) {
                if (windowStart <= timestamp && timestamp <= windowEnd) {
                    timestampsInRange++;
                }
            }
        }

        // With the default of 3, a fourth attempt inside 30 s throws here and is not recorded, so
        // rejected attempts don't extend the lockout. A maxLoads of 0 rejects every attempt.
        if (timestampsInRange >= maxLoads.get()) {
            StringBuilder sb = new StringBuilder("You have reached the maximum load calls");
            sb.append(" of ");
            sb.append(maxLoads.get());
            sb.append(" for ");
            sb.append(adunitId);
            sb.append(" within a ");
            // Seconds are rounded down, so a 30500 ms window prints as 30.
            sb.append((int)Math.floor(((float)windowMillis.get()) / 1000));
            sb.append(" second window. This ad unit id cannot be loaded for the next ");
            sb.append(getNextAvailableLoadSecond(adunitId));
            sb.append(" seconds.");
            String text = sb.toString();
            Logger.warning(text);
            throw new RateLimitException(text);
        }
        // Re-reads the map inside the lock so that a list created by another caller is reused
        // instead of replaced.
        synchronized (this) {
            timestamps = loadTimestamps.get(adunitId);
            if (timestamps == null) {
                timestamps = new ArrayList<>();
                loadTimestamps.put(adunitId, timestamps);
            }
            timestamps.add(System.currentTimeMillis());
            // Drops the oldest entry once the list passes maxLoads, so index 0 stays the timestamp
            // that getNextAvailableLoadSecond waits on.
            if (timestamps.size() > maxLoads.get()) {
                timestamps.remove(0);
            }
        }
    }

    /**
     * Estimates the seconds until the oldest stored timestamp leaves the window, rounding up.
     * Example: a 30000 ms window and an oldest entry 12300 ms old give ceil(17700 / 1000) = 18.
     * Returns 0 when nothing is stored. The result is zero or negative if the oldest entry has
     * already left the window.
     */
    private int getNextAvailableLoadSecond(String adUnitId) {
        List<Long> timestamps = loadTimestamps.get(adUnitId);
        if (timestamps == null || timestamps.isEmpty()) {
            return 0;
        }

        return (int) Math.ceil(
                (windowMillis.get() - (System.currentTimeMillis() - timestamps.get(0)))
                        /
                        ((float) 1000)
        );
    }

    @Override
    public int getLoadCount(String adUnitId) {
        Integer current = loadCounts.get(adUnitId);
        return current == null ? 0 : current;
    }

    @Override
    public void incrementImpressionCount(String adUnitId) {
        // Seeds a missing id with 0 and then stores the pre-incremented value, so the first call
        // leaves the count at 1.
        Integer count = impressionCounts.get(adUnitId);
        if (count == null) {
            count = 0;
            impressionCounts.put(adUnitId, count);
        }
        impressionCounts.put(adUnitId, ++count);
    }

    @Override
    public int getImpressionCount(String adUnitId) {
        Integer current = impressionCounts.get(adUnitId);
        return current == null ? 0 : current;
    }

    @Override
    public void incrementLoadCount(String adUnitId) {
        // Same pattern as incrementImpressionCount: the first call for an id stores 1.
        Integer count = loadCounts.get(adUnitId);
        if (count == null) {
            count = 0;
            loadCounts.put(adUnitId, count);
        }
        loadCounts.put(adUnitId, ++count);
    }

    /**
     * Thrown by recordLoadAttempt for negative settings or a full window; the same message is
     * logged as a warning just before the throw.
     */
    public static class RateLimitException extends MediationException {
        public RateLimitException(String message) {
            super(message);
        }
    }
}
