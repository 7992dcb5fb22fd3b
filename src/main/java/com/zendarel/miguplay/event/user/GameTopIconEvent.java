package com.zendarel.miguplay.event.user;

/**
 * 详情页取到游戏图标: the icon strip fills in the icon of that game.
 */
public class GameTopIconEvent {
    private String gameId;
    private String gameIncon;

    public GameTopIconEvent(String gameId, String gameIncon) {
        this.gameId = gameId;
        this.gameIncon = gameIncon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameIncon() {
        return gameIncon;
    }
}
