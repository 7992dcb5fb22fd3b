/*
 * Holds two text parameters and an integer flag, and passes them between Android components
 * through the Parcelable protocol. writeToParcel writes the before string, then the after string,
 * then the int. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The public fields and the getters and setters give the same access to the three values.
 */
package com.zendarel.miguplay.model.plan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：游戏实现详情页：游戏支持优势内容
 * 类名称：AdvantageInfo
 * 类描述：游戏实现详情页：游戏支持优势内容
 */
public class AdvantageInfo implements Parcelable {
    public String parameterBefore;
    public String parameterAfter;
    public int orderFlag;// 有优势角标标示

    public AdvantageInfo() {
    }

    public AdvantageInfo(String parameterBefore, String parameterAfter, int orderFlag) {
        this.parameterBefore = parameterBefore;
        this.parameterAfter = parameterAfter;
        this.orderFlag = orderFlag;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value.
     */
    protected AdvantageInfo(Parcel in) {
        parameterBefore = in.readString();
        parameterAfter = in.readString();
        orderFlag = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild instances, and newArray returns an array
     * of nulls.
     */
    public static final Creator<AdvantageInfo> CREATOR = new Creator<AdvantageInfo>() {
        @Override
        public AdvantageInfo createFromParcel(Parcel in) {
            return new AdvantageInfo(in);
        }

        @Override
        public AdvantageInfo[] newArray(int size) {
            return new AdvantageInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parameterBefore);
        dest.writeString(this.parameterAfter);
        dest.writeInt(this.orderFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getParameterBefore() {
        return parameterBefore;
    }

    public String getParameterAfter() {
        return parameterAfter;
    }

    public void setParameterBefore(String parameterBefore) {
        this.parameterBefore = parameterBefore;
    }

    public void setParameterAfter(String parameterAfter) {
        this.parameterAfter = parameterAfter;
    }

    public int getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(int orderFlag) {
        this.orderFlag = orderFlag;
    }
}
