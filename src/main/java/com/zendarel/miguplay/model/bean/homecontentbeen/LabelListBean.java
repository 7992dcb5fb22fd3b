package com.zendarel.miguplay.model.bean.homecontentbeen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game label (its name), as in the game library's label filter and a game's labels.
 */
public class LabelListBean implements Parcelable {
    public String labelName;

    public LabelListBean() {
    }

    protected LabelListBean(Parcel in) {
        this.labelName = in.readString();
    }

    public String getLabelName() {
        return labelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.labelName);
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
