package com.zendarel.miguplay.event.user;

/**
 * 上传头像前获取token的结果: the cloud token and uid the upload needs.
 */
public class UploadGetTokenEvent {
    private boolean sucess;
    private String atoken;
    private String uid;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public String getAtoken() {
        return atoken;
    }

    public void setAtoken(String atoken) {
        this.atoken = atoken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
