/*
 * Holds one analytics event record and lets it cross Android component or process boundaries as a
 * Parcelable. The record is an event type, a description, an operation time kept as text, and a
 * nested ExtraBean of page details. The parcel constructor and writeToParcel move the four fields
 * in one fixed order, with the nested ExtraBean written as a parcelable. LocationLogEvent carries
 * lists of these records.
 */
package com.zendarel.miguplay.model.bean.BI;

import android.os.Parcel;
import android.os.Parcelable;

public class BIInfo implements Parcelable {

    public static final Creator<BIInfo> CREATOR = new Creator<BIInfo>() {
        @Override
        public BIInfo createFromParcel(Parcel in) {
            return new BIInfo(in);
        }

        @Override
        public BIInfo[] newArray(int size) {
            return new BIInfo[size];
        }
    };

    /**
     * eventType : PageClick
     * eventDesc : PageView
     * extra : {"PageName":"云游控制页","Index":"0","GameId":"666","Reason":"0","definition":"标清","network":"正常"}
     */

    private String eventType;
    private String eventDesc;
    private String opTime;
    private ExtraBean extra;

    public BIInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field into the wrong member.
     */
    protected BIInfo(Parcel in) {
        eventType = in.readString();
        eventDesc = in.readString();
        opTime = in.readString();
        // ExtraBean's class loader lets the nested parcelable be found when unmarshalling; an
        // extra that was null when written reads back as null.
        extra = in.readParcelable(ExtraBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventType);
        dest.writeString(eventDesc);
        dest.writeString(opTime);
        dest.writeParcelable(extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public String getOpTime() {
        return opTime;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // For opTime "t", eventType "A", eventDesc "B" and a null extra this yields
        // BIInfo{'t'--'A'--'B', extra=null} followed by CR LF, so consecutive records print one
        // per line.
        return "BIInfo{"+"'" +opTime
                +"'--'" +eventType
                +"'--'" +eventDesc+"'"
                +", extra=" +extra
                +"}\r\n";
    }
}
