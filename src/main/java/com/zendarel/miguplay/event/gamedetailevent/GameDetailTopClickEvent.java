package com.zendarel.miguplay.event.gamedetailevent;

/**
 * A game icon in the detail screen's top strip was tapped: the detail screen turns to that game.
 */
public class GameDetailTopClickEvent {
    private String mGameId;
    private int mHashId;
    private String mGameName;

    public String getmGameId() {
        return mGameId;
    }

    public void setmGameId(String mGameId) {
        this.mGameId = mGameId;
    }

    public int getmHashId() {
        return mHashId;
    }

    public void setmHashId(int mHashId) {
        this.mHashId = mHashId;
    }

    public String getmGameName() {
        return mGameName;
    }

    public void setmGameName(String mGameName) {
        this.mGameName = mGameName;
    }
}
