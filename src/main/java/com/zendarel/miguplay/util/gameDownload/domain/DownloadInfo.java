package com.zendarel.miguplay.util.gameDownload.domain;

import java.util.List;

/**
 * 说明 ：一个下载任务：地址、保存路径、大小、进度、状态和各线程的字节段
 */

public class DownloadInfo {
    /** 未开始 */
    public static final int STATUS_NONE = 0;
    /** 准备下载（正在取文件大小） */
    public static final int STATUS_PREPARE_DOWNLOAD = 1;
    /** 下载中 */
    public static final int STATUS_DOWNLOADING = 2;
    /** 等待（同时下载的任务数已满） */
    public static final int STATUS_WAIT = 3;
    /** 已暂停 */
    public static final int STATUS_PAUSED = 4;
    /** 下载完成 */
    public static final int STATUS_COMPLETED = 5;
    /** 下载失败 */
    public static final int STATUS_ERROR = 6;
    /** 已删除 */
    public static final int STATUS_REMOVED = 7;

    private long id;
    private String uri;
    private String path;
    private long createAt;
    private long size;
    private long progress;
    private int status;
    private boolean supportRanges;
    private List<DownloadThreadInfo> downloadThreadInfos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSupportRanges() {
        return supportRanges;
    }

    public void setSupportRanges(boolean supportRanges) {
        this.supportRanges = supportRanges;
    }

    public List<DownloadThreadInfo> getDownloadThreadInfos() {
        return downloadThreadInfos;
    }

    public void setDownloadThreadInfos(List<DownloadThreadInfo> downloadThreadInfos) {
        this.downloadThreadInfos = downloadThreadInfos;
    }

    public boolean isPause() {
        return status == STATUS_PAUSED;
    }

    public static final class Builder {
        private String id;
        private String url;
        private String path;
        private long createAt;

        /**
         * @param id 游戏 id（数字），下载任务以它为主键
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setCreateAt(long createAt) {
            this.createAt = createAt;
            return this;
        }

        public DownloadInfo build() {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setId(Long.parseLong(id));
            downloadInfo.setUri(url);
            downloadInfo.setPath(path);
            downloadInfo.setCreateAt(createAt);
            downloadInfo.setStatus(STATUS_NONE);
            return downloadInfo;
        }
    }
}
