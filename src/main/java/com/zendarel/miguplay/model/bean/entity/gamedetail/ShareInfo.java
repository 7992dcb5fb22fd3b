package com.zendarel.miguplay.model.bean.entity.gamedetail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a game that can be shared (its URL).
 */
public class ShareInfo implements Parcelable {
    private String url;

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        this.url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
