/*
 * Parcelable holder for a single int, isWarn, which is written and read back as one int.
 */
package com.zendarel.miguplay.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：计划未读提醒
 * 类名称：PlanUnreadBean
 */
public class PlanUnreadBean implements Parcelable {
    public int isWarn;

    /**
     * The only constructor. Code outside this package and its subclasses cannot call it, so
     * elsewhere instances come from CREATOR reading a Parcel.
     */
    protected PlanUnreadBean(Parcel in) {
        isWarn = in.readInt();
    }

    public static final Creator<PlanUnreadBean> CREATOR = new Creator<PlanUnreadBean>() {
        @Override
        public PlanUnreadBean createFromParcel(Parcel in) {
            return new PlanUnreadBean(in);
        }

        @Override
        public PlanUnreadBean[] newArray(int size) {
            return new PlanUnreadBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isWarn);
    }
}
