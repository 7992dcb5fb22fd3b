/*
 * Holds a single label name that can be passed through an Android Parcel. Both parcel paths handle
 * that one string: writeToParcel writes it, and the Parcel constructor reads it back. A label can
 * also be built empty or from a name and changed later through the setter.
 */
package com.zendarel.miguplay.model.bean.rsp;

import android.os.Parcel;
import android.os.Parcelable;

public class GameLabelListShare implements Parcelable {
    public GameLabelListShare(String labelName) {
        this.labelName = labelName;
    }

    public GameLabelListShare() {
    }

    /**
     * labelName : 射击
     */

    private String labelName;

    protected GameLabelListShare(Parcel in) {
        // Parcel reads must follow the write order in writeToParcel. Because only one string is
        // written, a null labelName round-trips as null.
        labelName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(labelName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameLabelListShare> CREATOR = new Parcelable.Creator<GameLabelListShare>() {
        @Override
        public GameLabelListShare createFromParcel(Parcel in) {
            return new GameLabelListShare(in);
        }

        @Override
        public GameLabelListShare[] newArray(int size) {
            return new GameLabelListShare[size];
        }
    };

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

}
