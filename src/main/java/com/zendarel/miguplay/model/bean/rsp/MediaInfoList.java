/*
 * Holds the type, URL and cover URL of one media item and can be passed through an Android Parcel.
 * The three strings start as null, and each can be absent in the data.
 */
package com.zendarel.miguplay.model.bean.rsp;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfoList implements Parcelable {
    public static final Parcelable.Creator<MediaInfoList> CREATOR = new Parcelable.Creator<MediaInfoList>() {
        @Override
        public MediaInfoList createFromParcel(Parcel source) {
            return new MediaInfoList(source);
        }

        @Override
        public MediaInfoList[] newArray(int size) {
            return new MediaInfoList[size];
        }
    };
    public String type;//	媒介资源可无返回
    public String url;// 媒介资源路径可无返回
    public String coverUrl;//	媒介资源封面路径可无返回

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (type, url, coverUrl) must match the read order in the Parcel
        // constructor. If the two orders differed, a url value would land in type after the round
        // trip.
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.coverUrl);
    }

    public MediaInfoList() {
    }

    protected MediaInfoList(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
        this.coverUrl = in.readString();
    }
}
