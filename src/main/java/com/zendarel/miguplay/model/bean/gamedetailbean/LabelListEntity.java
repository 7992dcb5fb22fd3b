/*
 * Holds one label name behind a getter and setter, and moves it through a Parcel as a single
 * string.
 */
package com.zendarel.miguplay.model.bean.gamedetailbean;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelListEntity implements Parcelable{
    private String labelName;

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument
     * constructor.
     */
    public LabelListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, and the Parcel constructor reads it back; any new field
        // must be added to both methods at the same position.
        dest.writeString(this.labelName);
    }

    protected LabelListEntity(Parcel in) {
        this.labelName = in.readString();
    }

    public static final Parcelable.Creator<LabelListEntity> CREATOR = new Parcelable.Creator<LabelListEntity>() {
        @Override
        public LabelListEntity createFromParcel(Parcel source) {
            return new LabelListEntity(source);
        }

        @Override
        public LabelListEntity[] newArray(int size) {
            return new LabelListEntity[size];
        }
    };

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelName() {
        return labelName;
    }
}
