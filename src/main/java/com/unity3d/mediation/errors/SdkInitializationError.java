package com.unity3d.mediation.errors;

/**
 * Why SDK initialization failed: NETWORK_ERROR when the server could not be reached.
 */
public enum SdkInitializationError {
    UNKNOWN,
    NETWORK_ERROR
}
