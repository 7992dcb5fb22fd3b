/*
 * Minimal contract for a download job that runs when start() is called.
 */
package com.zendarel.miguplay.util.gameDownload.core.task;

public interface DownloadTask {
    void start();
}
