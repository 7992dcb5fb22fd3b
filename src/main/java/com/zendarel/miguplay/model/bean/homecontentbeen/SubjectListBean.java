package com.zendarel.miguplay.model.bean.homecontentbeen;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectListBean implements Parcelable {
    public SubjectListBean() {
    }

    protected SubjectListBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SubjectListBean> CREATOR = new Creator<SubjectListBean>() {
        @Override
        public SubjectListBean createFromParcel(Parcel source) {
            return new SubjectListBean(source);
        }

        @Override
        public SubjectListBean[] newArray(int size) {
            return new SubjectListBean[size];
        }
    };
}
