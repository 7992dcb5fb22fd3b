package com.zendarel.miguplay.model.bean.entity.gameDownload;

/**
 * 说明 ：已安装游戏的包名和版本号（请求），服务器返回时 isUpdate 为 "1" 表示可以升级到 versionCode
 */

public class GameUpdateInfo {
    private String isUpdate;
    private String uuid;
    private String versionCode;

    public GameUpdateInfo(String isUpdate, String uuid, String versionCode) {
        this.isUpdate = isUpdate;
        this.uuid = uuid;
        this.versionCode = versionCode;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
