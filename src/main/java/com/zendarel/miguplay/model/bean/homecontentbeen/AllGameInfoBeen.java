/*
 * Holds a response payload of two lists, subject-label entries and game-label entries, which can
 * be passed between Android components as a Parcelable. writeToParcel writes the subject list and
 * then the game list, and the Parcel constructor reads them back in that same order through
 * CREATOR, so the two methods must stay in step.
 */
package com.zendarel.miguplay.model.bean.homecontentbeen;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

import java.util.ArrayList;

/**
 * The nested ResultDataBean is the type argument given to BaseRspBean.
 */
public class AllGameInfoBeen extends BaseRspBean<AllGameInfoBeen.ResultDataBean> {
    public static class ResultDataBean implements Parcelable{
        private ArrayList<SubjectAndLabelsBean> subjectAndLabels;
        private ArrayList<GameAndLabelsBean> gameAndLabels;

        public ArrayList<SubjectAndLabelsBean> getSubjectAndLabels() {
            return subjectAndLabels;
        }

        public void setSubjectAndLabels(ArrayList<SubjectAndLabelsBean> subjectAndLabels) {
            this.subjectAndLabels = subjectAndLabels;
        }

        public ArrayList<GameAndLabelsBean> getGameAndLabels() {
            return gameAndLabels;
        }

        public void setGameAndLabels(ArrayList<GameAndLabelsBean> gameAndLabels) {
            this.gameAndLabels = gameAndLabels;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order must match the read order in ResultDataBean(Parcel).
            dest.writeList(this.subjectAndLabels);
            dest.writeList(this.gameAndLabels);
        }

        public ResultDataBean() {
        }

        protected ResultDataBean(Parcel in) {
            // readList appends into an existing list, so each list is created first; the element
            // class loader lets the stored elements be rebuilt.
            this.subjectAndLabels = new ArrayList<SubjectAndLabelsBean>();
            in.readList(this.subjectAndLabels, SubjectAndLabelsBean.class.getClassLoader());
            this.gameAndLabels = new ArrayList<GameAndLabelsBean>();
            in.readList(this.gameAndLabels, GameAndLabelsBean.class.getClassLoader());
        }

        /**
         * Android uses this static CREATOR field to rebuild single beans and to size arrays of
         * them.
         */
        public static final Creator<ResultDataBean> CREATOR = new Creator<ResultDataBean>() {
            @Override
            public ResultDataBean createFromParcel(Parcel source) {
                return new ResultDataBean(source);
            }

            @Override
            public ResultDataBean[] newArray(int size) {
                return new ResultDataBean[size];
            }
        };
    }

}
