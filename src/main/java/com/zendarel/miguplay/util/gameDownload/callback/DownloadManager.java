package com.zendarel.miguplay.util.gameDownload.callback;

import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;

import java.util.List;

/**
 * 说明 ：下载管理：开始、暂停、继续、删除下载任务，按 id 查找
 */

public interface DownloadManager {

    /**
     * 开始一个新的下载任务
     */
    void download(DownloadInfo downloadInfo);

    /**
     * 暂停下载中或等待中的任务（状态 1、2、3）
     */
    void pause(DownloadInfo downloadInfo);

    /**
     * 从保存的进度继续下载（状态 0、4、6 的任务）
     */
    void resume(DownloadInfo downloadInfo);

    /**
     * 删除任务和它的记录（不删文件），报告状态 7
     */
    void remove(DownloadInfo downloadInfo);

    /**
     * 出错的任务：像 remove 一样删除，不再报告状态（由正在分发它的状态的一方报告）
     */
    void errorRemove(DownloadInfo downloadInfo);

    void pauseAll();

    DownloadInfo getDownloadById(long id);

    /**
     * 所有下载任务，按创建时间排序
     */
    List<DownloadInfo> findAll();
}
