/*
 * Pairs an operation type string with a numeric play time and moves them across Android components
 * as a Parcelable. The string is written first and the long second, and they are read back in that
 * order.
 */
package com.zendarel.miguplay.model.bean.BI;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInfoEvent implements Parcelable {

    public static final Creator<LoginInfoEvent> CREATOR = new Creator<LoginInfoEvent>() {
        @Override
        public LoginInfoEvent createFromParcel(Parcel in) {
            return new LoginInfoEvent(in);
        }

        @Override
        public LoginInfoEvent[] newArray(int size) {
            return new LoginInfoEvent[size];
        }
    };
    private String opType;
    /**
     * Primitive long, so a freshly constructed instance holds 0 until setPlayTime is called.
     */
    private long playTime;

    public LoginInfoEvent() {
    }

    /**
     * The string must be read before the long; reversing the order would interpret string bytes as
     * the time value.
     */
    protected LoginInfoEvent(Parcel in) {
        opType = in.readString();
        playTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opType);
        dest.writeLong(playTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOpType() {
        return opType;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
