/*
 * Holds only a list of subjects behind a getter and setter; the field starts null, and the getter
 * returns the stored list itself.
 */
package com.zendarel.miguplay.model.bean.homecontentbeen;

import java.util.ArrayList;

public class SubjectAndLabelsBean {
    private ArrayList<SubjectListBean> subjectList;


    public ArrayList<SubjectListBean> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<SubjectListBean> subjectList) {
        this.subjectList = subjectList;
    }


}
