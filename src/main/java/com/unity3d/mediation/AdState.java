package com.unity3d.mediation;

/**
 * Life cycle of one ad unit: UNLOADED -> LOADING -> LOADED -> SHOWING, and back to UNLOADED after a
 * failed load, a close or a show failure.
 */
public enum AdState {
    UNLOADED,
    LOADING,
    LOADED,
    SHOWING
}
