package com.zendarel.miguplay.event.gameDownload;

/**
 * 说明 ：客户端游戏的安装、卸载、替换，或它的升级信息更新了
 */

public class ClientGamePackageChangeEvent {
    public String packageName;

    public ClientGamePackageChangeEvent(String packageName) {
        this.packageName = packageName;
    }
}
