package com.zendarel.miguplay.event.user;

/**
 * 头像上传结果: the uploaded picture's URL, or the reason it failed.
 */
public class PicUploadEvent {
    private boolean sucess;
    private String logoUrl;
    private String failMsg;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
