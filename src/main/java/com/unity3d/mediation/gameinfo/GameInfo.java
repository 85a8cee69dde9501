package com.unity3d.mediation.gameinfo;

/**
 * Identifies the game and app installation that events are sent for.
 */
public interface GameInfo {
    String getGameId();

    String getAppVersion();

    String getInstallationId();
}
