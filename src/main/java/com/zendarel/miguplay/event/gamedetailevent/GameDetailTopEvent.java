package com.zendarel.miguplay.event.gamedetailevent;

/**
 * The detail screen has turned to another game: the top strip selects gameId.
 */
public class GameDetailTopEvent {
    public String gameId;

    public GameDetailTopEvent(String gameId) {
        this.gameId = gameId;
    }
}
