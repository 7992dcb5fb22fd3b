/*
 * Groups a list of games with a list of labels and moves both through a Parcel. Each list is
 * written with writeTypedList and rebuilt with createTypedArrayList using the element type's
 * CREATOR. Games go first and labels second, so the write and read orders must stay in step.
 */
package com.zendarel.miguplay.model.bean.homecontentbeen;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;

import java.util.ArrayList;

public class GameAndLabelsBean implements Parcelable{
    private ArrayList<GameDetailBean> gameList;
    private ArrayList<LabelListBean> labelList;

    public ArrayList<GameDetailBean> getGameList() {
        return gameList;
    }

    public void setGameList(ArrayList<GameDetailBean> gameList) {
        this.gameList = gameList;
    }

    public ArrayList<LabelListBean> getLabelList() {
        return labelList;
    }

    public void setLabelList(ArrayList<LabelListBean> labelList) {
        this.labelList = labelList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a marker, so a null field comes back null rather
        // than as an empty list.
        dest.writeTypedList(this.gameList);
        dest.writeTypedList(this.labelList);
    }

    public GameAndLabelsBean() {
    }

    protected GameAndLabelsBean(Parcel in) {
        // Each nested GameDetailBean restores only the fields its own Parcel code handles.
        this.gameList = in.createTypedArrayList(GameDetailBean.CREATOR);
        this.labelList = in.createTypedArrayList(LabelListBean.CREATOR);
    }

    public static final Creator<GameAndLabelsBean> CREATOR = new Creator<GameAndLabelsBean>() {
        @Override
        public GameAndLabelsBean createFromParcel(Parcel source) {
            return new GameAndLabelsBean(source);
        }

        @Override
        public GameAndLabelsBean[] newArray(int size) {
            return new GameAndLabelsBean[size];
        }
    };
}
