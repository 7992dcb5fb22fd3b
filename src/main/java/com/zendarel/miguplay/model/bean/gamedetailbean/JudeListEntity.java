/*
 * Holds a score paired with its source, sorts by source, and can be passed through a Parcel; the
 * only declared constructor reads from a Parcel.
 */
package com.zendarel.miguplay.model.bean.gamedetailbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class JudeListEntity implements Comparable<JudeListEntity>, Parcelable {
    public String score;
    public String source;

    @Override
    public int compareTo(@NonNull JudeListEntity o) {
        return this.source.compareTo(o.source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.score);
        dest.writeString(this.source);
    }

    protected JudeListEntity(Parcel in) {
        // Reads score and then source, mirroring the write order in writeToParcel.
        this.score = in.readString();
        this.source = in.readString();
    }

    public static final Parcelable.Creator<JudeListEntity> CREATOR = new Parcelable.Creator<JudeListEntity>() {
        @Override
        public JudeListEntity createFromParcel(Parcel source) {
            return new JudeListEntity(source);
        }

        @Override
        public JudeListEntity[] newArray(int size) {
            return new JudeListEntity[size];
        }
    };
}
