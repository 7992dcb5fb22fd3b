/*
 * Parcelable holder of seven strings and a remaining time, so it can travel in an Android Parcel.
 * The CREATOR rebuilds instances through the Parcel constructor, which must read in exactly the
 * order writeToParcel writes.
 */
package com.zendarel.miguplay.model.bean.saas;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayIntentBean implements Parcelable {
    public String appName,portrait,gameName,gameId,qrUrl,gameIcon,weiboView;
    public long remainTime;
    public PlayIntentBean() {
    }

    /**
     * Read order is appName, portrait, remainTime, gameName, gameId, qrUrl, weiboView, gameIcon; a
     * new field must go at the same position here and in writeToParcel.
     */
    protected PlayIntentBean(Parcel in) {
        appName = in.readString();
        portrait = in.readString();
        remainTime = in.readLong();
        gameName = in.readString();
        gameId = in.readString();
        qrUrl = in.readString();
        weiboView = in.readString();
        gameIcon =in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(portrait);
        dest.writeLong(remainTime);
        dest.writeString(gameName);
        dest.writeString(gameId);
        dest.writeString(qrUrl);
        dest.writeString(weiboView);
        dest.writeString(gameIcon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Arguments bind by name, so gameIcon comes before weiboView here although the parcel stores
     * them the other way round.
     */
    public PlayIntentBean(String appName, String portrait, long remainTime, String gameName, String gameId, String qrUrl,String gameIcon ,String weiboView) {
        this.appName = appName;
        this.portrait = portrait;
        this.remainTime = remainTime;
        this.gameName = gameName;
        this.gameId = gameId;
        this.qrUrl = qrUrl;
        this.weiboView = weiboView;
        this.gameIcon = gameIcon;
    }

    /**
     * Static factory that the Parcelable framework looks up to recreate single instances and
     * arrays.
     */
    public static final Creator<PlayIntentBean> CREATOR = new Creator<PlayIntentBean>() {
        @Override
        public PlayIntentBean createFromParcel(Parcel in) {
            return new PlayIntentBean(in);
        }

        @Override
        public PlayIntentBean[] newArray(int size) {
            return new PlayIntentBean[size];
        }
    };
}
