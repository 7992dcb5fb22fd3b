/*
 * Response to a client update check, whose Data describes the new build: upgrade type, version
 * identifiers, md5, size, download url and upgrade picture.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

/**
 * 客户端版本更新的返回
 */
public class ClientUpdateRspBean extends BaseRspBean<ClientUpdateRspBean.Data> {
    /**
     * Data.upgradeType is a string, so compare it with these codes using equals rather than ==.
     */
    public final static String CLIENT_UPDATE_NORMAL = "1";//非强制更新
    public final static String CLIENT_UPDATE_FORCE = "2";//强制更新

    public class Data {
        public String upgradeType;//1:非强制更新 2:强制更新
        public String versionCode;
        public String md5Code;
        public long fileSize;
        public String versionUrl;
        public String versionName;
        public String versionInnerCode;
        public String showFlag;
        public String upgradePic;//版本升级图片
    }
}
