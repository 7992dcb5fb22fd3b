package com.zendarel.miguplay.event.cloudGamePlay;

/**
 * A cloud game has ended: the play screen posts it on exit with the game's name (and id).
 */
public class FinishCloudGameEvent {
    public String gameName;
    public String gameId;

    public FinishCloudGameEvent(String gameName) {
        this.gameName = gameName;
    }

    public FinishCloudGameEvent(String gameName, String gameId) {
        this.gameName = gameName;
        this.gameId = gameId;
    }
}
