// Stand-in (stubs/): FileDownloader's answer to detect(url) (org.wlf.filedownloader.listener), on the main thread.
package org.wlf.filedownloader.listener;

public interface OnDetectBigUrlFileListener {
	/** No record of the url yet: its file name and size as the server gave them. */
	void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

	/** The url already has a record (see FileDownloader.getDownloadFile). */
	void onDetectUrlFileExist(String url);

	void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

	class DetectBigUrlFileFailReason extends Exception {
		public DetectBigUrlFileFailReason(String url, Throwable cause) {
			super(url, cause);
		}
	}
}
