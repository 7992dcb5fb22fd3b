/*
 * Callback contract for downloads: onStatusChanged receives each changed DownloadInfo, and
 * handleException receives a DownloadException together with the affected download and a
 * ManagerConfig.
 */
package com.zendarel.miguplay.util.gameDownload.core;

import com.zendarel.miguplay.util.gameDownload.config.ManagerConfig;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;
import com.zendarel.miguplay.util.gameDownload.exception.DownloadException;

public interface DownloadResponse {
    void onStatusChanged(DownloadInfo downloadInfo);

    void handleException(DownloadException downloadException, DownloadInfo downloadInfo, ManagerConfig config);
}
