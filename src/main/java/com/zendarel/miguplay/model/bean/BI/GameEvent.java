/*
 * Describes one game session event and ships it across Android components as a Parcelable. The
 * event holds an operation type, game type, game id, play time and session id, all stored as
 * strings. writeToParcel sends the fields in declaration order, and the parcel constructor reads
 * them back in that same order.
 */
package com.zendarel.miguplay.model.bean.BI;

import android.os.Parcel;
import android.os.Parcelable;

public class GameEvent implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild instances; it delegates to the parcel
     * constructor.
     */
    public static final Creator<GameEvent> CREATOR = new Creator<GameEvent>() {
        @Override
        public GameEvent createFromParcel(Parcel in) {
            return new GameEvent(in);
        }

        @Override
        public GameEvent[] newArray(int size) {
            return new GameEvent[size];
        }
    };
    private String opType;
    private String gameType;
    private String gameId;
    private String playTime;
    private String sessionId;

    public GameEvent() {
    }

    /**
     * Read order must mirror writeToParcel. playTime is read as a string here, unlike
     * LoginInfoEvent, which parcels its playTime as a long.
     */
    protected GameEvent(Parcel in) {
        opType = in.readString();
        gameType = in.readString();
        gameId = in.readString();
        playTime = in.readString();
        sessionId = in.readString();
    }

    /**
     * Adding a field means appending the write here and the matching read in the parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opType);
        dest.writeString(gameType);
        dest.writeString(gameId);
        dest.writeString(playTime);
        dest.writeString(sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOpType() {
        return opType;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
