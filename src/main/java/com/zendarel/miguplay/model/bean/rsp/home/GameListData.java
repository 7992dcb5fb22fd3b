/*
 * Parcelable game list item holding an id, a name, image strings, a package id and a label list,
 * so it can be flattened into an Android Parcel and rebuilt through CREATOR.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendarel.miguplay.model.bean.homecontentbeen.LabelListBean;

import java.util.ArrayList;

public class GameListData implements Parcelable {
    public String id;
    public String name;
    public String portrait;
    public String packageId;
    public String picture;
    public ArrayList<LabelListBean> labelList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; a new field must go at the same position in both places.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.portrait);
        dest.writeString(this.packageId);
        dest.writeString(this.picture);
        // A null labelList is written as a null marker and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.labelList);
    }

    /**
     * The no-arg constructor leaves every field null for callers that set fields directly.
     */
    public GameListData() {
    }

    protected GameListData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.portrait = in.readString();
        this.packageId = in.readString();
        this.picture = in.readString();
        this.labelList = in.createTypedArrayList(LabelListBean.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<GameListData> CREATOR = new Parcelable.Creator<GameListData>() {
        @Override
        public GameListData createFromParcel(Parcel source) {
            return new GameListData(source);
        }

        @Override
        public GameListData[] newArray(int size) {
            return new GameListData[size];
        }
    };
}
