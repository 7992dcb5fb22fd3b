package com.zendarel.miguplay.util.gameDownload.domain;

/**
 * 说明 ：一个下载线程负责的字节段 [start, end]（end 为 -1 时读到结束），progress 为这段已写入的字节数
 */

public class DownloadThreadInfo {
    private int threadId;
    private long downloadInfoId;
    private long start;
    private long end;
    private long progress;

    public DownloadThreadInfo(int threadId, long downloadInfoId, long start, long end) {
        this.threadId = threadId;
        this.downloadInfoId = downloadInfoId;
        this.start = start;
        this.end = end;
    }

    public int getThreadId() {
        return threadId;
    }

    public long getDownloadInfoId() {
        return downloadInfoId;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * 这段是否已下载完；长度未知的段（end 为 -1）只在读到结束时由下载线程判定
     */
    public boolean isThreadDownloadSuccess() {
        return end >= 0 && progress >= end - start + 1;
    }
}
