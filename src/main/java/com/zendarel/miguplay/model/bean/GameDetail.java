package com.zendarel.miguplay.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game as the app server sends it (Gson maps the JSON by these field names): in lists, in a
 * game's detail, in plans and in the play history. hashID is set by the app, not the server: it
 * tells apart two pages of the same game in one detail pager.
 */
public class GameDetail implements Parcelable {
    /**
     * Id of the game
     */
    public String gameId;
    public String gameName;
    public String gameDescription;
    /**
     * Small icon
     */
    public String gameIcon;
    /**
     * Large icon
     */
    public String gameIconBig;
    /**
     * Picture at the top of the detail page
     */
    public String thumbnail;
    /**
     * Landscape picture of the detail page
     */
    public String horizonThumbnailUrl;
    /**
     * Picture in the game library list
     */
    public String storeThumbnail;
    /**
     * Background picture of the detail page
     */
    public String background;
    /**
     * Picture shown while a cloud game starts
     */
    public String startPic;
    /**
     * "0" for a game played in landscape, otherwise portrait
     */
    public String portrait;
    /**
     * "1" cloud game, "2" client game (downloaded and installed)
     */
    public String gameType;
    /**
     * "3" when the game can be played
     */
    public String gameStatus;
    /**
     * "3" when the game can be played, "4" when it is offline
     */
    public String status;
    /**
     * Package the cloud player starts
     */
    public String packageName;
    /**
     * Package of the client game
     */
    public String uuid;
    /**
     * Version code of the client game
     */
    public String versionCode;
    /**
     * Page shared for the game
     */
    public String shareUrl;
    /**
     * Play history: time played last
     */
    public String playTime;
    /**
     * Play history: time played in all
     */
    public String totalPlayTime;
    /**
     * Play history: the played time as shown
     */
    public String displayTime;
    /**
     * Play history: when the game was played last
     */
    public String startTime;
    /**
     * Play history: number of times played
     */
    public String counts;
    public int hashID;

    public GameDetail() {
    }

    protected GameDetail(Parcel in) {
        this.gameId = in.readString();
        this.gameName = in.readString();
        this.gameDescription = in.readString();
        this.gameIcon = in.readString();
        this.gameIconBig = in.readString();
        this.thumbnail = in.readString();
        this.horizonThumbnailUrl = in.readString();
        this.storeThumbnail = in.readString();
        this.background = in.readString();
        this.startPic = in.readString();
        this.portrait = in.readString();
        this.gameType = in.readString();
        this.gameStatus = in.readString();
        this.status = in.readString();
        this.packageName = in.readString();
        this.uuid = in.readString();
        this.versionCode = in.readString();
        this.shareUrl = in.readString();
        this.playTime = in.readString();
        this.totalPlayTime = in.readString();
        this.displayTime = in.readString();
        this.startTime = in.readString();
        this.counts = in.readString();
        this.hashID = in.readInt();
    }

    public String getCounts() {
        return counts;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    public String getGameType() {
        return gameType;
    }

    public String getHorizonThumbnailUrl() {
        return horizonThumbnailUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStartPic() {
        return startPic;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStoreThumbnail() {
        return storeThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTotalPlayTime() {
        return totalPlayTime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gameId);
        dest.writeString(this.gameName);
        dest.writeString(this.gameDescription);
        dest.writeString(this.gameIcon);
        dest.writeString(this.gameIconBig);
        dest.writeString(this.thumbnail);
        dest.writeString(this.horizonThumbnailUrl);
        dest.writeString(this.storeThumbnail);
        dest.writeString(this.background);
        dest.writeString(this.startPic);
        dest.writeString(this.portrait);
        dest.writeString(this.gameType);
        dest.writeString(this.gameStatus);
        dest.writeString(this.status);
        dest.writeString(this.packageName);
        dest.writeString(this.uuid);
        dest.writeString(this.versionCode);
        dest.writeString(this.shareUrl);
        dest.writeString(this.playTime);
        dest.writeString(this.totalPlayTime);
        dest.writeString(this.displayTime);
        dest.writeString(this.startTime);
        dest.writeString(this.counts);
        dest.writeInt(this.hashID);
    }

    public static final Creator<GameDetail> CREATOR = new Creator<GameDetail>() {
        @Override
        public GameDetail createFromParcel(Parcel source) {
            return new GameDetail(source);
        }

        @Override
        public GameDetail[] newArray(int size) {
            return new GameDetail[size];
        }
    };
}
