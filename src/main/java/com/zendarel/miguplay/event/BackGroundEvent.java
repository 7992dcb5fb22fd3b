package com.zendarel.miguplay.event;

/**
 * A detail page has loaded its game's background picture; the detail screen shows it behind the
 * page at position.
 */
public class BackGroundEvent {
    public String background;
    public int position;
    public String gameId;

    public BackGroundEvent(String background, int position, String gameId) {
        this.background = background;
        this.position = position;
        this.gameId = gameId;
    }
}
