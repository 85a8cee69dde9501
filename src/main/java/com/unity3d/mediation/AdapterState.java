package com.unity3d.mediation;

/**
 * Initialization state of one network adapter.
 */
public enum AdapterState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED,
    FAILED
}
