package com.zendarel.miguplay.util.gameDownload.config;

/**
 * 说明 ：下载管理配置：同时下载的任务数，每个任务的下载线程数
 */

public class ManagerConfig {
    private final int downloadThread = 2;
    private final int maxDownloadCount = 2;

    /**
     * 每个下载任务分几段（几个线程）下载；服务器不支持 Range 时只用一个线程
     */
    public int getDownloadThread() {
        return downloadThread;
    }

    /**
     * 同时下载的任务数，多出的任务等待（状态 3）
     */
    public int getMaxDownloadCount() {
        return maxDownloadCount;
    }
}
