package com.unity3d.mediation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each impression of every ad unit to the app's subscribed listeners, on the main thread.
 */
public final class ImpressionEventPublisher {
    private static final List<IImpressionListener> listeners = new CopyOnWriteArrayList<>();

    private ImpressionEventPublisher() {
    }

    public static void subscribe(IImpressionListener listener) {
        listeners.add(listener);
    }

    public static void unsubscribe(IImpressionListener listener) {
        listeners.remove(listener);
    }

    /**
     * impressionData is null where the ad unit's configuration turns impression reporting off.
     */
    public static void publish(String adUnitId, ImpressionData impressionData) {
        for (IImpressionListener listener : listeners) {
            listener.onImpression(adUnitId, impressionData);
        }
    }

    public interface IImpressionListener {
        void onImpression(String adUnitId, ImpressionData impressionData);
    }
}
