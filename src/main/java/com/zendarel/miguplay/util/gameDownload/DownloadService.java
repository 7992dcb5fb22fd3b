package com.zendarel.miguplay.util.gameDownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.util.gameDownload.callback.DownloadManager;
import com.zendarel.miguplay.util.gameDownload.config.ManagerConfig;

/**
 * 说明 ：下载服务；getDownloadManager 给出应用内唯一的下载管理（用应用的 Context 建立）
 */

public class DownloadService extends Service {
    private static final ManagerConfig CONFIG = new ManagerConfig();

    public static DownloadManager getDownloadManager() {
        return DownloadManagerImpl.getInstance(BaseApplication.getInstance(), CONFIG);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
