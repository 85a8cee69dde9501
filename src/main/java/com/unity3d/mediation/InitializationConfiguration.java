package com.unity3d.mediation;

/**
 * What an app passes to initialize: its game id and the listener told of the result.
 */
public class InitializationConfiguration {
    public final String gameId;
    public final IInitializationListener initializationListener;

    public InitializationConfiguration(String gameId, IInitializationListener initializationListener) {
        this.gameId = gameId;
        this.initializationListener = initializationListener;
    }
}
