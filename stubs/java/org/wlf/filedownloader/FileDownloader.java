// Stand-in (stubs/): FileDownloader (org.wlf.filedownloader), which Maven Central does not serve. It downloads
// for real: HttpURLConnection on background threads, resuming a paused file with a Range request, and reports
// each status to the registered listeners on the main thread. Records are kept in memory (the real library
// keeps them in a database).
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
	private static final int TIMEOUT_MS = 15000;
	private static final long REPORT_EVERY_MS = 300;

	private static final Map<String, DownloadFileInfo> RECORDS = new LinkedHashMap<String, DownloadFileInfo>();
	private static final Map<OnFileDownloadStatusListener, DownloadStatusConfiguration> LISTENERS =
			new LinkedHashMap<OnFileDownloadStatusListener, DownloadStatusConfiguration>();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static synchronized DownloadFileInfo getDownloadFile(String url) {
		return RECORDS.get(url);
	}

	public static synchronized void registerDownloadStatusListener(OnFileDownloadStatusListener listener,
			DownloadStatusConfiguration configuration) {
		LISTENERS.put(listener, configuration);
	}

	/** Asks the server for the file's name and size; a url with a record is reported as existing. */
	public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
		if (getDownloadFile(url) != null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					listener.onDetectUrlFileExist(url);
				}
			});
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = open(url, 0);
					final long size = connection.getContentLengthLong();
					final String fileName = fileName(url, connection.getHeaderField("Content-Disposition"));
					connection.disconnect();
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							// no download directory is configured: the caller names one in createAndStart
							listener.onDetectNewDownloadFile(url, fileName, null, size);
						}
					});
				} catch (final IOException e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(url, e));
						}
					});
				}
			}
		});
	}

	public static void createAndStart(String url, String saveDir, String fileName) {
		DownloadFileInfo info = new DownloadFileInfo(url, saveDir, fileName);
		synchronized (FileDownloader.class) {
			DownloadFileInfo old = RECORDS.get(url);
			if (old != null && isRunning(old)) {
				return;
			}
			RECORDS.put(url, info);
		}
		start(info, false);
	}

	/** Downloads the url's file again from its first byte. */
	public static void reStart(String url) {
		DownloadFileInfo info = getDownloadFile(url);
		if (info == null) {
			failed(url, null, new IOException("no download of " + url));
		} else if (!isRunning(info)) {
			start(info, false);
		}
	}

	/** Resumes every paused download (and failed ones too when includeFailedDownload). */
	public static void continueAll(boolean includeFailedDownload) {
		List<DownloadFileInfo> resume = new ArrayList<DownloadFileInfo>();
		synchronized (FileDownloader.class) {
			for (DownloadFileInfo info : RECORDS.values()) {
				if (info.status == DownloadFileInfo.STATUS_PAUSED
						|| includeFailedDownload && info.status == DownloadFileInfo.STATUS_ERROR) {
					resume.add(info);
				}
			}
		}
		for (DownloadFileInfo info : resume) {
			start(info, true);
		}
	}

	/** Forgets the url's record (stopping its download); with deleteDownloadedFile the file goes too. */
	public static void delete(final String url, final boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
		final DownloadFileInfo info;
		synchronized (FileDownloader.class) {
			info = RECORDS.remove(url);
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					if (listener != null) {
						listener.onDeleteDownloadFileFailed(null,
								new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("no download of " + url));
					}
					return;
				}
				if (listener != null) {
					listener.onDeleteDownloadFilePrepared(info);
				}
				if (isRunning(info)) {
					info.status = DownloadFileInfo.STATUS_PAUSED;
				}
				if (deleteDownloadedFile) {
					new File(info.getFilePath()).delete();
				}
				if (listener != null) {
					listener.onDeleteDownloadFileSuccess(info);
				}
			}
		});
	}

	private static boolean isRunning(DownloadFileInfo info) {
		int s = info.status;
		return s == DownloadFileInfo.STATUS_WAITING || s == DownloadFileInfo.STATUS_PREPARING
				|| s == DownloadFileInfo.STATUS_PREPARED || s == DownloadFileInfo.STATUS_DOWNLOADING;
	}

	private static void start(final DownloadFileInfo info, final boolean resume) {
		info.status = DownloadFileInfo.STATUS_WAITING;
		report(info, 0, 0);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				download(info, resume);
			}
		});
	}

	private static void download(DownloadFileInfo info, boolean resume) {
		File file = new File(info.getFilePath());
		long from = resume && file.exists() ? file.length() : 0;
		info.status = DownloadFileInfo.STATUS_PREPARING;
		report(info, 0, 0);
		HttpURLConnection connection = null;
		try {
			connection = open(info.getUrl(), from);
			boolean partial = from > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			if (!partial) {
				from = 0;
			}
			long length = connection.getContentLengthLong();
			info.fileSize = length < 0 ? -1 : from + length;
			info.downloadedSize = from;
			info.status = DownloadFileInfo.STATUS_PREPARED;
			report(info, 0, 0);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			info.status = DownloadFileInfo.STATUS_DOWNLOADING;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, partial);
			try {
				byte[] buffer = new byte[16384];
				long started = System.nanoTime() / 1000000;
				long lastReport = started - REPORT_EVERY_MS;
				long startedAt = from;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (info.status != DownloadFileInfo.STATUS_DOWNLOADING) {
						break;
					}
					out.write(buffer, 0, n);
					info.downloadedSize += n;
					long now = System.nanoTime() / 1000000;
					if (now - lastReport >= REPORT_EVERY_MS) {
						lastReport = now;
						float seconds = Math.max(now - started, 1) / 1000f;
						float speedKb = (info.downloadedSize - startedAt) / 1024f / seconds;
						long remaining = info.fileSize <= 0 || speedKb <= 0 ? -1
								: (long) ((info.fileSize - info.downloadedSize) / 1024f / speedKb);
						report(info, speedKb, remaining);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (info.status == DownloadFileInfo.STATUS_DOWNLOADING) {
				info.fileSize = info.downloadedSize;
				info.status = DownloadFileInfo.STATUS_COMPLETED;
			}
			report(info, 0, 0);
		} catch (IOException e) {
			failed(info.getUrl(), info, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url, long from) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		if (from > 0) {
			connection.setRequestProperty("Range", "bytes=" + from + "-");
		}
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return connection;
	}

	private static String fileName(String url, String disposition) {
		if (disposition != null) {
			int i = disposition.indexOf("filename=");
			if (i >= 0) {
				return disposition.substring(i + 9).replace("\"", "").trim();
			}
		}
		String path = android.net.Uri.parse(url).getLastPathSegment();
		return TextUtils.isEmpty(path) ? "download" : path;
	}

	private static void failed(final String url, final DownloadFileInfo info, final IOException e) {
		if (info != null) {
			info.status = DownloadFileInfo.STATUS_ERROR;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (Map.Entry<OnFileDownloadStatusListener, DownloadStatusConfiguration> l : listeners()) {
					if (l.getValue() == null || l.getValue().listens(url)) {
						l.getKey().onFileDownloadStatusFailed(url, info,
								new OnFileDownloadStatusListener.FileDownloadStatusFailReason(url, e));
					}
				}
			}
		});
	}

	/** Tells the listeners of the info's url its status as it is now. */
	private static void report(final DownloadFileInfo info, final float speedKb, final long remaining) {
		final int status = info.status;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (Map.Entry<OnFileDownloadStatusListener, DownloadStatusConfiguration> l : listeners()) {
					if (l.getValue() != null && !l.getValue().listens(info.getUrl())) {
						continue;
					}
					OnFileDownloadStatusListener listener = l.getKey();
					switch (status) {
						case DownloadFileInfo.STATUS_WAITING:
							listener.onFileDownloadStatusWaiting(info);
							break;
						case DownloadFileInfo.STATUS_PREPARING:
							listener.onFileDownloadStatusPreparing(info);
							break;
						case DownloadFileInfo.STATUS_PREPARED:
							listener.onFileDownloadStatusPrepared(info);
							break;
						case DownloadFileInfo.STATUS_DOWNLOADING:
							listener.onFileDownloadStatusDownloading(info, speedKb, remaining);
							break;
						case DownloadFileInfo.STATUS_PAUSED:
							listener.onFileDownloadStatusPaused(info);
							break;
						case DownloadFileInfo.STATUS_COMPLETED:
							listener.onFileDownloadStatusCompleted(info);
							break;
						default:
							break;
					}
				}
			}
		});
	}

	private static synchronized List<Map.Entry<OnFileDownloadStatusListener, DownloadStatusConfiguration>> listeners() {
		return new ArrayList<Map.Entry<OnFileDownloadStatusListener, DownloadStatusConfiguration>>(LISTENERS.entrySet());
	}
}
