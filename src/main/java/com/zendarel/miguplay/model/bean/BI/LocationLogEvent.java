/*
 * Wraps a list of BIInfo records so a batch of analytics events can travel as a single Parcelable.
 */
package com.zendarel.miguplay.model.bean.BI;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LocationLogEvent implements Parcelable {

    public static final Creator<LocationLogEvent> CREATOR = new Creator<LocationLogEvent>() {
        @Override
        public LocationLogEvent createFromParcel(Parcel in) {
            return new LocationLogEvent(in);
        }

        @Override
        public LocationLogEvent[] newArray(int size) {
            return new LocationLogEvent[size];
        }
    };
    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * show up in what is parceled.
     */
    public ArrayList<BIInfo> location;

    public LocationLogEvent() {
    }

    protected LocationLogEvent(Parcel in) {
        // Each element is rebuilt through BIInfo.CREATOR; a list written as null comes back as
        // null, not as an empty list.
        location = in.createTypedArrayList(BIInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<BIInfo> getLocation() {
        return location;
    }

    public void setLocation(ArrayList<BIInfo> location) {
        this.location = location;
    }
}
