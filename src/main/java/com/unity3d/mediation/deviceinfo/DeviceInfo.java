/*
 * Read-only accessors for device facts, plus two enums. ConnectionType carries its tracking
 * protobuf value directly, while ScreenOrientation has no protobuf mapping.
 */
package com.unity3d.mediation.deviceinfo;

import com.unity3d.mediation.tracking.v2.proto.TrackingConnectionType;

/**
 * The device facts diagnostic events carry.
 */
public interface DeviceInfo {
    // The library's own version
    String getSdkVersion();

    int getApiLevel();

    ConnectionType getConnectionType();

    ScreenOrientation getScreenOrientation();

    // Pixels per density-independent pixel
    float getPxConversionRate();

    int getScreenWidth();

    int getScreenHeight();

    /**
     * Each constant fixes its TrackingConnectionType in the constructor, so toProto is a plain
     * lookup with no switch. A new constant must name its protobuf value.
     */
    enum ConnectionType {
        UNKNOWN(TrackingConnectionType.CONNECTION_TYPE_UNKNOWN),
        NONE(TrackingConnectionType.CONNECTION_TYPE_NONE),
        WIFI(TrackingConnectionType.CONNECTION_TYPE_WIFI),
        CELLULAR(TrackingConnectionType.CONNECTION_TYPE_CELLULAR);

        private final TrackingConnectionType proto;

        ConnectionType(TrackingConnectionType proto) {
            this.proto = proto;
        }

        public TrackingConnectionType toProto() {
            return proto;
        }
    }

    /**
     * DeviceInfoImpl returns UNKNOWN for any configuration orientation that is neither portrait
     * nor landscape.
     */
    enum ScreenOrientation {
        UNKNOWN,
        PORTRAIT,
        LANDSCAPE
    }
}
