package com.unity3d.mediation;

/**
 * The configuration server gave no usable ad unit configuration.
 */
public class ConfigurationException extends MediationException {
    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
