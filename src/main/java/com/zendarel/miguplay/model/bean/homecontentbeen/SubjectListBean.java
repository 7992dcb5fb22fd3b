package com.zendarel.miguplay.model.bean.homecontentbeen;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;

import java.util.ArrayList;

/**
 * A subject (topic) of the home pages: its name, its layout (mouldType, the number of games it
 * shows), its kind (ddvalue "cloudGame" or "unGame"), its games and, per game, a picture and a
 * link.
 */
public class SubjectListBean implements Parcelable {
    public int id;
    public String subjectName;
    public int mouldType;
    public String ddvalue;
    public ArrayList<GameDetailBean> gameList;
    public ArrayList<String> subjectPicUrls;
    public ArrayList<String> subjectLinkUrls;

    public SubjectListBean() {
    }

    protected SubjectListBean(Parcel in) {
        this.id = in.readInt();
        this.subjectName = in.readString();
        this.mouldType = in.readInt();
        this.ddvalue = in.readString();
        this.gameList = in.createTypedArrayList(GameDetailBean.CREATOR);
        this.subjectPicUrls = in.createStringArrayList();
        this.subjectLinkUrls = in.createStringArrayList();
    }

    public int getId() {
        return id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getMouldType() {
        return mouldType;
    }

    public ArrayList<GameDetailBean> getGameList() {
        return gameList;
    }

    public ArrayList<String> getSubjectPicUrls() {
        return subjectPicUrls;
    }

    public ArrayList<String> getSubjectLinkUrls() {
        return subjectLinkUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.subjectName);
        dest.writeInt(this.mouldType);
        dest.writeString(this.ddvalue);
        dest.writeTypedList(this.gameList);
        dest.writeStringList(this.subjectPicUrls);
        dest.writeStringList(this.subjectLinkUrls);
    }

    public static final Creator<SubjectListBean> CREATOR = new Creator<SubjectListBean>() {
        @Override
        public SubjectListBean createFromParcel(Parcel source) {
            return new SubjectListBean(source);
        }

        @Override
        public SubjectListBean[] newArray(int size) {
            return new SubjectListBean[size];
        }
    };
}
