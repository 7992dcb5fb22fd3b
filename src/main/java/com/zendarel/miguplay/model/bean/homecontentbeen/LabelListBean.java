package com.zendarel.miguplay.model.bean.homecontentbeen;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelListBean implements Parcelable {
    public LabelListBean() {
    }

    protected LabelListBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<LabelListBean> CREATOR = new Creator<LabelListBean>() {
        @Override
        public LabelListBean createFromParcel(Parcel source) {
            return new LabelListBean(source);
        }

        @Override
        public LabelListBean[] newArray(int size) {
            return new LabelListBean[size];
        }
    };
}
