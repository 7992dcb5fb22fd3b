// Stand-in (stubs/): FileDownloader's answer to delete(url, …) (org.wlf.filedownloader.listener), on the main thread.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnDeleteDownloadFileListener {
	void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete);

	void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);

	void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

	class DeleteDownloadFileFailReason extends Exception {
		public DeleteDownloadFileFailReason(String message) {
			super(message);
		}
	}
}
