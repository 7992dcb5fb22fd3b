package com.zendarel.miguplay.event.gameDownload;

import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;

/**
 * 说明 ：客户端游戏下载的状态或进度有变化（id 为游戏 id）
 */

public class DownloadGameEvent {
    public long id;
    public int status;
    public long progress;
    public long size;
    public DownloadInfo downloadInfo;
}
