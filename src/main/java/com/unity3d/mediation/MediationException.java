package com.unity3d.mediation;

/**
 * Base of the library's checked exceptions.
 */
public class MediationException extends Exception {
    public MediationException(String message) {
        super(message);
    }

    public MediationException(String message, Throwable cause) {
        super(message, cause);
    }
}
