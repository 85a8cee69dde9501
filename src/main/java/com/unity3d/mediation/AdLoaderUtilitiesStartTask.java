/*
 * Starts the controller's utilities with its activity on whatever thread runs the task.
 */
package com.unity3d.mediation;

final class AdLoaderUtilitiesStartTask implements Runnable {

    private final MediationAdController loader;

    AdLoaderUtilitiesStartTask(MediationAdController loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.utilities.start(loader.activity);
    }

}
