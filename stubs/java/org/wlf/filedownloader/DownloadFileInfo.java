// Stand-in (stubs/): FileDownloader's record of one download (org.wlf.filedownloader.DownloadFileInfo).
package org.wlf.filedownloader;

import java.io.File;

public class DownloadFileInfo {
	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_WAITING = 1;
	public static final int STATUS_PREPARING = 2;
	public static final int STATUS_PREPARED = 3;
	public static final int STATUS_DOWNLOADING = 4;
	public static final int STATUS_COMPLETED = 5;
	public static final int STATUS_PAUSED = 6;
	public static final int STATUS_ERROR = 7;

	private final String url;
	private final String fileDir;
	private final String fileName;
	volatile int status = STATUS_UNKNOWN;
	volatile long fileSize;
	volatile long downloadedSize;

	DownloadFileInfo(String url, String fileDir, String fileName) {
		this.url = url;
		this.fileDir = fileDir;
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return fileDir + File.separator + fileName;
	}

	public int getStatus() {
		return status;
	}

	public long getFileSizeLong() {
		return fileSize;
	}

	public long getDownloadedSizeLong() {
		return downloadedSize;
	}
}
