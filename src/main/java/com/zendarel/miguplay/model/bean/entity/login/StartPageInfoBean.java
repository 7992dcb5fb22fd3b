/*
 * Holds five public string fields for one start-page picture, with no logic.
 */
package com.zendarel.miguplay.model.bean.entity.login;

public class   StartPageInfoBean {
    public String updateTime;
    public String picId;
    public String picUrl;
    public String redirectUrl;
    public String picName;
}
