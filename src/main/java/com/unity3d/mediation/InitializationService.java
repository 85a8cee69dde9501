package com.unity3d.mediation;

/**
 * Starts SDK initialization and tells listeners when it completes.
 */
public interface InitializationService {
    InitializationState getInitializationState();

    void initialize(InitializationConfiguration initializationConfiguration);

    void addInitializationListener(IInitializationListener listener);
}
