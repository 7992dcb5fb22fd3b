package com.zendarel.miguplay.util.gameDownload.core.task;

import com.zendarel.miguplay.util.gameDownload.config.ManagerConfig;
import com.zendarel.miguplay.util.gameDownload.core.DownloadResponse;
import com.zendarel.miguplay.util.gameDownload.db.DownloadDBController;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadThreadInfo;
import com.zendarel.miguplay.util.gameDownload.exception.DownloadException;
import com.zendarel.miguplay.util.gameDownload.exception.DownloadPauseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 说明 ：一个下载任务的执行：取文件大小、分段，各段用 HTTP Range 请求并行写入文件，
 * 从保存的进度续传。start() 在调用它的线程上运行到任务结束（完成、暂停、删除或失败）。
 * <p>
 * 状态和进度通过 DownloadResponse 报告：1 准备，2 下载中（最多每 500 毫秒一次），5 完成，
 * 6 服务器的应答不能用于下载；连接或读写中断时交给 handleException（暂停，可续传）。
 * 状态的改变和进度的累加都在 downloadInfo 上同步，暂停或删除后不再报告。
 */

public class DownloadTaskImpl implements DownloadTask {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    private static final int BUFFER_SIZE = 16 * 1024;
    private static final long PROGRESS_INTERVAL = 500;

    private final ExecutorService threadPool;
    private final DownloadResponse downloadResponse;
    private final DownloadDBController downloadDBController;
    private final DownloadInfo downloadInfo;
    private final ManagerConfig config;
    private long lastReportTime;
    private volatile boolean stopped;
    private volatile boolean threadFailed;

    /**
     * @param threadPool 运行各段下载线程的线程池
     */
    public DownloadTaskImpl(ExecutorService threadPool, DownloadResponse downloadResponse,
                            DownloadDBController downloadDBController, DownloadInfo downloadInfo,
                            ManagerConfig config) {
        this.threadPool = threadPool;
        this.downloadResponse = downloadResponse;
        this.downloadDBController = downloadDBController;
        this.downloadInfo = downloadInfo;
        this.config = config;
    }

    /**
     * 停下这个任务（暂停或删除后）：之后即使同一个下载又开始了，这个任务也不再写进度、不再报告
     */
    public void stop() {
        stopped = true;
    }

    @Override
    public void start() {
        // 等待中被暂停或删除的任务不再开始
        if (!changeStatus(DownloadInfo.STATUS_WAIT, DownloadInfo.STATUS_PREPARE_DOWNLOAD)) {
            return;
        }
        try {
            List<DownloadThreadInfo> threadInfos = downloadInfo.getDownloadThreadInfos();
            boolean canResume = threadInfos != null && !threadInfos.isEmpty()
                    && downloadInfo.isSupportRanges() && new File(downloadInfo.getPath()).exists();
            if (canResume) {
                long progress = 0;
                for (DownloadThreadInfo threadInfo : threadInfos) {
                    progress += threadInfo.getProgress();
                }
                downloadInfo.setProgress(progress);
            } else {
                prepareDownload();
            }
            if (!changeStatus(DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_DOWNLOADING)) {
                return;
            }
            runThreads();
            synchronized (downloadInfo) {
                if (!stopped && downloadInfo.getStatus() == DownloadInfo.STATUS_DOWNLOADING) {
                    if (downloadInfo.getSize() <= 0) {
                        downloadInfo.setSize(downloadInfo.getProgress());
                    }
                    downloadInfo.setStatus(DownloadInfo.STATUS_COMPLETED);
                    downloadResponse.onStatusChanged(downloadInfo);
                }
            }
        } catch (DownloadPauseException e) {
            // 已暂停或删除：暂停、删除的一方已报告状态
        } catch (DownloadException e) {
            onFailed(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void onFailed(DownloadException e) {
        if (e.getCode() == DownloadException.EXCEPTION_IO_EXCEPTION) {
            boolean running;
            synchronized (downloadInfo) {
                running = isRunning();
            }
            if (running) {
                downloadResponse.handleException(e, downloadInfo, config);
            }
        } else {
            synchronized (downloadInfo) {
                if (isRunning()) {
                    downloadInfo.setStatus(DownloadInfo.STATUS_ERROR);
                    downloadResponse.onStatusChanged(downloadInfo);
                }
            }
        }
    }

    private boolean isRunning() {
        if (stopped) {
            return false;
        }
        int status = downloadInfo.getStatus();
        return status == DownloadInfo.STATUS_PREPARE_DOWNLOAD || status == DownloadInfo.STATUS_DOWNLOADING;
    }

    private boolean changeStatus(int from, int to) {
        synchronized (downloadInfo) {
            if (stopped || downloadInfo.getStatus() != from) {
                return false;
            }
            downloadInfo.setStatus(to);
            lastReportTime = System.currentTimeMillis();
            downloadResponse.onStatusChanged(downloadInfo);
            return true;
        }
    }

    /**
     * 新下载（或不能续传时重新下载）：问服务器文件大小和是否支持 Range，分段，清空文件
     */
    private void prepareDownload() throws DownloadException {
        HttpURLConnection connection = openConnection();
        long size;
        boolean supportRanges;
        try {
            connection.setRequestProperty("Range", "bytes=0-");
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                supportRanges = true;
                size = parseTotalSize(connection.getHeaderField("Content-Range"), connection.getContentLengthLong());
            } else if (code == HttpURLConnection.HTTP_OK) {
                supportRanges = false;
                size = connection.getContentLengthLong();
            } else {
                throw new DownloadException(DownloadException.EXCEPTION_SERVER_ERROR, "HTTP " + code);
            }
        } catch (NumberFormatException e) {
            throw new DownloadException(DownloadException.EXCEPTION_SERVER_ERROR, e);
        } catch (IOException e) {
            throw new DownloadException(DownloadException.EXCEPTION_IO_EXCEPTION, e);
        } finally {
            connection.disconnect();
        }
        // 问大小期间被暂停或删除：文件、记录和进度已归继续下载的任务
        if (stopped) {
            throw new DownloadPauseException(DownloadException.EXCEPTION_PAUSE);
        }

        List<DownloadThreadInfo> threadInfos = new ArrayList<>();
        int threadCount = supportRanges && size > 0 ? (int) Math.min(config.getDownloadThread(), size) : 1;
        if (threadCount > 1) {
            long part = size / threadCount;
            for (int i = 0; i < threadCount; i++) {
                long end = i == threadCount - 1 ? size - 1 : (i + 1) * part - 1;
                threadInfos.add(new DownloadThreadInfo(i, downloadInfo.getId(), i * part, end));
            }
        } else {
            threadInfos.add(new DownloadThreadInfo(0, downloadInfo.getId(), 0, size > 0 ? size - 1 : -1));
        }

        File file = new File(downloadInfo.getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size > 0 ? size : 0);
        } catch (IOException e) {
            throw new DownloadException(DownloadException.EXCEPTION_IO_EXCEPTION, e);
        }

        downloadDBController.deleteDownloadThreadInfos(downloadInfo);
        synchronized (downloadInfo) {
            downloadInfo.setSize(size);
            downloadInfo.setSupportRanges(supportRanges);
            downloadInfo.setProgress(0);
            downloadInfo.setDownloadThreadInfos(threadInfos);
        }
    }

    /**
     * "bytes 0-99/1000" 的总大小；没有时用 Content-Length
     */
    private static long parseTotalSize(String contentRange, long contentLength) {
        if (contentRange != null) {
            int slash = contentRange.lastIndexOf('/');
            if (slash >= 0 && !"*".equals(contentRange.substring(slash + 1).trim())) {
                return Long.parseLong(contentRange.substring(slash + 1).trim());
            }
        }
        return contentLength;
    }

    private HttpURLConnection openConnection() throws DownloadException {
        URLConnection connection;
        try {
            connection = new URL(downloadInfo.getUri()).openConnection();
        } catch (MalformedURLException e) {
            throw new DownloadException(DownloadException.EXCEPTION_URL_ERROR, e);
        } catch (IOException e) {
            throw new DownloadException(DownloadException.EXCEPTION_IO_EXCEPTION, e);
        }
        if (!(connection instanceof HttpURLConnection)) {
            throw new DownloadException(DownloadException.EXCEPTION_URL_ERROR, downloadInfo.getUri());
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return (HttpURLConnection) connection;
    }

    /**
     * 各段并行下载，等全部结束；有一段失败时其余各段停下，抛出失败的那一个
     */
    private void runThreads() throws DownloadException, InterruptedException {
        List<Future<Void>> futures = new ArrayList<>();
        for (final DownloadThreadInfo threadInfo : downloadInfo.getDownloadThreadInfos()) {
            if (threadInfo.isThreadDownloadSuccess()) {
                continue;
            }
            futures.add(threadPool.submit(new Callable<Void>() {
                @Override
                public Void call() throws DownloadException {
                    try {
                        downloadThread(threadInfo);
                    } catch (DownloadPauseException e) {
                        throw e;
                    } catch (DownloadException e) {
                        threadFailed = true;
                        throw e;
                    }
                    return null;
                }
            }));
        }
        DownloadException failure = null;
        for (Future<Void> future : futures) {
            try {
                future.get();
            } catch (ExecutionException e) {
                DownloadException cause = e.getCause() instanceof DownloadException
                        ? (DownloadException) e.getCause()
                        : new DownloadException(DownloadException.EXCEPTION_IO_EXCEPTION, e.getCause());
                if (failure == null || failure instanceof DownloadPauseException) {
                    failure = cause;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    private void downloadThread(DownloadThreadInfo threadInfo) throws DownloadException {
        long from = threadInfo.getStart() + threadInfo.getProgress();
        long end = threadInfo.getEnd();
        HttpURLConnection connection = openConnection();
        try {
            if (downloadInfo.isSupportRanges()) {
                connection.setRequestProperty("Range", "bytes=" + from + "-" + (end >= 0 ? end : ""));
            }
            int code = connection.getResponseCode();
            int expected = downloadInfo.isSupportRanges() ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
            if (code != expected) {
                throw new DownloadException(DownloadException.EXCEPTION_SERVER_ERROR, "HTTP " + code);
            }
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile raf = new RandomAccessFile(downloadInfo.getPath(), "rw")) {
                raf.seek(from);
                byte[] buffer = new byte[BUFFER_SIZE];
                while (end < 0 || !threadInfo.isThreadDownloadSuccess()) {
                    int max = buffer.length;
                    if (end >= 0) {
                        max = (int) Math.min(max, end - threadInfo.getStart() + 1 - threadInfo.getProgress());
                    }
                    int len = in.read(buffer, 0, max);
                    if (len == -1) {
                        if (end >= 0) {
                            throw new DownloadException(DownloadException.EXCEPTION_IO_EXCEPTION,
                                    "connection closed at " + (threadInfo.getStart() + threadInfo.getProgress()));
                        }
                        break;
                    }
                    raf.write(buffer, 0, len);
                    addProgress(threadInfo, len);
                }
            }
        } catch (IOException e) {
            throw new DownloadException(DownloadException.EXCEPTION_IO_EXCEPTION, e);
        } finally {
            connection.disconnect();
        }
    }

    private void addProgress(DownloadThreadInfo threadInfo, int len) throws DownloadPauseException {
        synchronized (downloadInfo) {
            if (stopped || threadFailed || downloadInfo.getStatus() != DownloadInfo.STATUS_DOWNLOADING) {
                throw new DownloadPauseException(DownloadException.EXCEPTION_PAUSE);
            }
            threadInfo.setProgress(threadInfo.getProgress() + len);
            downloadInfo.setProgress(downloadInfo.getProgress() + len);
            long now = System.currentTimeMillis();
            if (now - lastReportTime >= PROGRESS_INTERVAL) {
                lastReportTime = now;
                downloadResponse.onStatusChanged(downloadInfo);
            }
        }
    }
}
