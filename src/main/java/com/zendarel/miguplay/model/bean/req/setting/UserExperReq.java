/*
 * Holds the whole feedback report in one reportInfo field. The field is a String, so the object
 * shown in the sample must be passed as text. The public field and its accessors read and write
 * the same value.
 */
package com.zendarel.miguplay.model.bean.req.setting;

public class UserExperReq {

    /**
     * reportInfo : {"userType":"","problemCode":"1","problemDesc":"游戏闪退","mailbox":"","picture":"","picDescription":""}
     */



    public String reportInfo;

    public String getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }



}
