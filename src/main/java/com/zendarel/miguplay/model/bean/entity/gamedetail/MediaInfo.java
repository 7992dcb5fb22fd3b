package com.zendarel.miguplay.model.bean.entity.gamedetail;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {
    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
