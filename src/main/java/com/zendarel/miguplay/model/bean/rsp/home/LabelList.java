/*
 * Parcelable bean for a single label, holding its id, name and type as strings. writeToParcel
 * writes the three fields in a fixed order, and the protected Parcel constructor reads them back
 * in that same order. CREATOR uses that constructor to rebuild instances and arrays on the
 * receiving side.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelList implements Parcelable {
    /**
     * labelId : 20180808162709210
     * labelName : 角色扮演
     * labelType : 系统标签
     */

    public String labelId;
    public String labelName;
    public String labelType;

    public LabelList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.labelId);
        dest.writeString(this.labelName);
        dest.writeString(this.labelType);
    }

    /**
     * The reads must stay in the same order as the writes in writeToParcel, or the fields end up
     * swapped.
     */
    protected LabelList(Parcel in) {
        this.labelId = in.readString();
        this.labelName = in.readString();
        this.labelType = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel LabelList objects.
     */
    public static final Creator<LabelList> CREATOR = new Creator<LabelList>() {
        @Override
        public LabelList createFromParcel(Parcel source) {
            return new LabelList(source);
        }

        @Override
        public LabelList[] newArray(int size) {
            return new LabelList[size];
        }
    };
}
