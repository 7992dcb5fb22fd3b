package com.zendarel.miguplay.model.bean.entity.gamedetail;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo implements Parcelable {
    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
