/*
 * Tells an initialization listener that setup failed: an IOException cause becomes NETWORK_ERROR
 * and any other cause UNKNOWN. SdkInitializeTask posts it for its own listener, while its pending
 * listeners always get NETWORK_ERROR.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.SdkInitializationError;

import java.io.IOException;

final class InitializationFailureNotifier implements Runnable {
    private final IInitializationListener listener;
    private final Throwable cause;
    private final String message;

    InitializationFailureNotifier(IInitializationListener listener, Throwable cause, String message) {
        this.listener = listener;
        this.cause = cause;
        this.message = message;
    }

    @Override
    public void run() {
        listener.onInitializationFailed(
                cause instanceof IOException
                        ? SdkInitializationError.NETWORK_ERROR
                        : SdkInitializationError.UNKNOWN,
                message);
    }
}
