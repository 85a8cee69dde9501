/*
 * Forwards a throwable, captured when the task is built, to the controller's error reporter on
 * whatever thread runs it.
 */
package com.unity3d.mediation;

final class AdLoaderErrorTask implements Runnable {

    private final MediationAdController loader;
    private final Throwable cause;

    AdLoaderErrorTask(MediationAdController loader, Throwable cause) {
        this.loader = loader;
        this.cause = cause;
    }

    @Override
    public void run() {
        loader.reporter.report(cause);
    }
}
