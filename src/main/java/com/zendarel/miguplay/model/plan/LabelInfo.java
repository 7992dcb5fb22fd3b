package com.zendarel.miguplay.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelInfo implements Parcelable {
    public LabelInfo() {
    }

    protected LabelInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LabelInfo> CREATOR = new Creator<LabelInfo>() {
        @Override
        public LabelInfo createFromParcel(Parcel source) {
            return new LabelInfo(source);
        }

        @Override
        public LabelInfo[] newArray(int size) {
            return new LabelInfo[size];
        }
    };
}
