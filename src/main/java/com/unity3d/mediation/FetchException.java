package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

/**
 * The ad unit's configuration could not be fetched or did not fit the request.
 */
public class FetchException extends LoadException {
    public FetchException(String message, LoadError loadError) {
        super(message, loadError);
    }
}
