/*
 * Holds one home-page content entry: a subject flag plus lists of subjects, labels and normal
 * games, all of which can pass through a Parcel. writeToParcel writes the flag and then the three
 * lists. The Parcel constructor reads them back in that exact order, using each element type's
 * CREATOR. The getters return the stored lists themselves, so changes a caller makes to a returned
 * list show up in this object.
 */
package com.zendarel.miguplay.model.bean.homecontentbeen;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;

import java.util.ArrayList;

public class NewHomeContentBeen implements Parcelable {
    private boolean isSubject;

    public boolean isSubject() {
        return isSubject;
    }

    public void setSubject(boolean subject) {
        isSubject = subject;
    }

    public ArrayList<SubjectListBean> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<SubjectListBean> subjectList) {
        this.subjectList = subjectList;
    }

    public ArrayList<LabelListBean> getLabelList() {
        return labelList;
    }

    public void setLabelList(ArrayList<LabelListBean> labelList) {
        this.labelList = labelList;
    }

    public ArrayList<GameDetailBean> getNormalGameList() {
        return normalGameList;
    }

    public void setNormalGameList(ArrayList<GameDetailBean> normalGameList) {
        this.normalGameList = normalGameList;
    }

    private ArrayList<SubjectListBean> subjectList;
    private ArrayList<LabelListBean> labelList;
    private ArrayList<GameDetailBean> normalGameList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true, so true becomes 1 and then true again.
        dest.writeByte(this.isSubject ? (byte) 1 : (byte) 0);
        // The lists must follow the byte in this order: subjects, labels, normal games; a null
        // list is written as a marker and read back as null.
        dest.writeTypedList(this.subjectList);
        dest.writeTypedList(this.labelList);
        dest.writeTypedList(this.normalGameList);
    }

    public NewHomeContentBeen() {
    }

    protected NewHomeContentBeen(Parcel in) {
        this.isSubject = in.readByte() != 0;
        this.subjectList = in.createTypedArrayList(SubjectListBean.CREATOR);
        this.labelList = in.createTypedArrayList(LabelListBean.CREATOR);
        // Nested games come back with only the fields that GameDetailBean parcels.
        this.normalGameList = in.createTypedArrayList(GameDetailBean.CREATOR);
    }

    public static final Parcelable.Creator<NewHomeContentBeen> CREATOR = new Parcelable.Creator<NewHomeContentBeen>() {
        @Override
        public NewHomeContentBeen createFromParcel(Parcel source) {
            return new NewHomeContentBeen(source);
        }

        @Override
        public NewHomeContentBeen[] newArray(int size) {
            return new NewHomeContentBeen[size];
        }
    };
}
