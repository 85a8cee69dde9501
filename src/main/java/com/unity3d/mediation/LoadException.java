package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

/**
 * A load that failed with the error the app's listener is to hear.
 */
public class LoadException extends MediationException {
    public final LoadError loadError;

    public LoadException(String message, LoadError loadError) {
        super(message);
        this.loadError = loadError;
    }
}
