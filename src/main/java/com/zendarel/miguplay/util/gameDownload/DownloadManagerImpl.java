package com.zendarel.miguplay.util.gameDownload;

import android.content.Context;

import com.zendarel.miguplay.util.gameDownload.callback.DownloadManager;
import com.zendarel.miguplay.util.gameDownload.config.ManagerConfig;
import com.zendarel.miguplay.util.gameDownload.core.DownloadResponse;
import com.zendarel.miguplay.util.gameDownload.core.DownloadResponseImpl;
import com.zendarel.miguplay.util.gameDownload.core.task.DownloadTaskImpl;
import com.zendarel.miguplay.util.gameDownload.db.DownloadDBController;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 说明 ：下载管理的实现。任务记录在数据库里，启动时读回；同时最多下载 ManagerConfig 给的任务数，
 * 多出的任务等待（状态 3）。状态通过 DownloadResponseImpl 保存和分发。
 */

public class DownloadManagerImpl implements DownloadManager {
    private static DownloadManagerImpl instance;

    private final ManagerConfig config;
    private final DownloadDBController downloadDBController;
    private final DownloadResponse downloadResponse;
    private final ExecutorService taskExecutor;
    private final ExecutorService threadPool;
    private final Map<Long, DownloadInfo> downloadInfos = new LinkedHashMap<>();
    private final Map<Long, TaskRunner> tasks = new LinkedHashMap<>();

    public static synchronized DownloadManagerImpl getInstance(Context context, ManagerConfig config) {
        if (instance == null) {
            instance = new DownloadManagerImpl(context.getApplicationContext(), config);
        }
        return instance;
    }

    private DownloadManagerImpl(Context context, ManagerConfig config) {
        this.config = config;
        downloadDBController = new DownloadDBController(context);
        downloadResponse = new DownloadResponseImpl(context, downloadDBController);
        taskExecutor = Executors.newFixedThreadPool(config.getMaxDownloadCount());
        threadPool = Executors.newCachedThreadPool();
        for (DownloadInfo downloadInfo : downloadDBController.findAll()) {
            // 上次退出时还在下载或等待的任务改为暂停，可以继续
            int status = downloadInfo.getStatus();
            if (status == DownloadInfo.STATUS_PREPARE_DOWNLOAD || status == DownloadInfo.STATUS_DOWNLOADING
                    || status == DownloadInfo.STATUS_WAIT) {
                downloadInfo.setStatus(DownloadInfo.STATUS_PAUSED);
                downloadDBController.createOrUpdate(downloadInfo);
            }
            downloadInfos.put(downloadInfo.getId(), downloadInfo);
        }
    }

    @Override
    public synchronized void download(DownloadInfo downloadInfo) {
        TaskRunner existing = tasks.get(downloadInfo.getId());
        if (existing != null && !existing.isDone()) {
            return;
        }
        downloadInfos.put(downloadInfo.getId(), downloadInfo);
        prepareDownload(downloadInfo);
    }

    @Override
    public synchronized void pause(DownloadInfo downloadInfo) {
        synchronized (downloadInfo) {
            int status = downloadInfo.getStatus();
            if (status != DownloadInfo.STATUS_PREPARE_DOWNLOAD && status != DownloadInfo.STATUS_DOWNLOADING
                    && status != DownloadInfo.STATUS_WAIT) {
                return;
            }
            downloadInfo.setStatus(DownloadInfo.STATUS_PAUSED);
        }
        cancelTask(downloadInfo);
        downloadResponse.onStatusChanged(downloadInfo);
    }

    @Override
    public synchronized void resume(DownloadInfo downloadInfo) {
        int status = downloadInfo.getStatus();
        if (status == DownloadInfo.STATUS_NONE || status == DownloadInfo.STATUS_PAUSED
                || status == DownloadInfo.STATUS_ERROR) {
            prepareDownload(downloadInfo);
        }
    }

    @Override
    public synchronized void remove(DownloadInfo downloadInfo) {
        errorRemove(downloadInfo);
        downloadResponse.onStatusChanged(downloadInfo);
    }

    @Override
    public synchronized void errorRemove(DownloadInfo downloadInfo) {
        synchronized (downloadInfo) {
            downloadInfo.setStatus(DownloadInfo.STATUS_REMOVED);
        }
        cancelTask(downloadInfo);
        downloadInfos.remove(downloadInfo.getId());
        downloadDBController.delete(downloadInfo);
    }

    @Override
    public synchronized void pauseAll() {
        for (DownloadInfo downloadInfo : new ArrayList<>(downloadInfos.values())) {
            pause(downloadInfo);
        }
    }

    @Override
    public synchronized DownloadInfo getDownloadById(long id) {
        return downloadInfos.get(id);
    }

    @Override
    public synchronized List<DownloadInfo> findAll() {
        return new ArrayList<>(downloadInfos.values());
    }

    /**
     * 排进下载队列：有空位时马上开始，否则报告等待
     */
    private void prepareDownload(DownloadInfo downloadInfo) {
        boolean waiting = tasks.size() >= config.getMaxDownloadCount();
        synchronized (downloadInfo) {
            downloadInfo.setStatus(DownloadInfo.STATUS_WAIT);
        }
        if (waiting) {
            downloadResponse.onStatusChanged(downloadInfo);
        }
        TaskRunner runner = new TaskRunner(downloadInfo);
        tasks.put(downloadInfo.getId(), runner);
        taskExecutor.execute(runner);
    }

    private void cancelTask(DownloadInfo downloadInfo) {
        TaskRunner runner = tasks.remove(downloadInfo.getId());
        if (runner != null) {
            // 还没开始的任务不再运行；运行中的任务在下一块数据时停下
            runner.task.stop();
            runner.cancel(false);
        }
    }

    private synchronized void onTaskEnd(TaskRunner runner) {
        if (tasks.get(runner.downloadId) == runner) {
            tasks.remove(runner.downloadId);
        }
    }

    private class TaskRunner extends FutureTask<Void> {
        private final long downloadId;
        private final DownloadTaskImpl task;

        TaskRunner(DownloadInfo downloadInfo) {
            this(new DownloadTaskImpl(threadPool, downloadResponse, downloadDBController, downloadInfo, config),
                    downloadInfo.getId());
        }

        private TaskRunner(final DownloadTaskImpl task, long downloadId) {
            super(new Runnable() {
                @Override
                public void run() {
                    task.start();
                }
            }, null);
            this.downloadId = downloadId;
            this.task = task;
        }

        @Override
        protected void done() {
            onTaskEnd(this);
        }
    }
}
