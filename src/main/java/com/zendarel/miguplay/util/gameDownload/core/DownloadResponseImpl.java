/*
 * Relays download status changes to storage and the UI. onStatusChanged writes the DownloadInfo
 * and its thread records through DownloadDBController, except for status 7, then queues a message
 * on a main-looper Handler whose what code is the hash of the id string. The handler acts on the
 * status carried in arg1: it checks progress against size, installs or discards a finished
 * package, cleans up removed downloads and refreshes the download notification. It then posts a
 * DownloadGameEvent on the default EventBus. handleException pauses the failing download when a
 * ManagerConfig is supplied.
 */
package com.zendarel.miguplay.util.gameDownload.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendarel.miguplay.event.gameDownload.DownloadGameEvent;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.entity.gameDownload.GameDownloadInfo;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.FileUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.NotificationUtil;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.gameDownload.DownloadManagerImpl;
import com.zendarel.miguplay.util.gameDownload.GameDownloadUtils;
import com.zendarel.miguplay.util.gameDownload.config.ManagerConfig;
import com.zendarel.miguplay.util.gameDownload.db.DownloadDBController;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadThreadInfo;
import com.zendarel.miguplay.util.gameDownload.exception.DownloadException;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownloadResponseImpl implements DownloadResponse {
    private static final String TAG = "DownloadResponseImpl";
    /**
     * Supplied by the caller; onStatusChanged writes both the download and each of its thread
     * records through it.
     */
    private final DownloadDBController downloadDBController;
    private final Handler handler;
    private Context context;
    /**
     * Built once in the constructor from the same context and reused by showDownloadNotifi on
     * every refresh.
     */
    private NotificationUtil util;

    public DownloadResponseImpl(Context context, DownloadDBController downloadDBController) {
        this.context = context;
        util = new NotificationUtil(context);
        this.downloadDBController = downloadDBController;
        // Bound to the main looper, so everything below runs on the UI thread whichever thread
        // reported the status. msg.obj is always the DownloadInfo set in onStatusChanged, msg.arg1
        // its status then.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
                switch (msg.arg1) {
                    case 2:
                        // Both values are divided by 1024 twice, which cancels out in the ratio
                        // below, so jd is a plain percentage: 3145728 bytes of 2097152 gives 3.0 /
                        // 2.0 * 100 = 150.
                        double progress = (double) ((float) downloadInfo.getProgress() / 1024 / 1024);
                        double size = (double) ((float) downloadInfo.getSize() / 1024 / 1024);
                        // A zero size skips the check, which avoids dividing by zero; the
                        // notification is still refreshed.
                        if (size > 0) {
                            double jd = (double) (progress / size * 100);
                            GameDownloadInfo gameDownloadInfo = GameDownloadUtils.getDownloadGame(downloadInfo.getId() + "");
                            // Over 100 percent means more bytes than the reported size. Only a
                            // download still listed by GameDownloadUtils is then dropped: its
                            // queued messages are removed (onStatusChanged uses the same what
                            // code), it is taken off the list and its file is deleted.
                            if (jd > 100 && !ObjectUtils.isNull(gameDownloadInfo)) {//下载有问题
                                //删除下载中消息队列并且删除文件
                                handler.removeMessages((downloadInfo.getId() + "").hashCode());
                                GameDownloadUtils.errorRemove(context, downloadInfo.getId() + "");
                                FileUtils.deleteFile(downloadInfo.getPath(), null);
                                //删除文件
                            }
                        }
                        showDownloadNotifi(context);
                        break;
                    case 5:
                        // Status 5 installs the downloaded package only if the download is still
                        // listed and has game details.
                        GameDownloadInfo gameDownloadInfo1 = GameDownloadUtils.getDownloadGame(downloadInfo.getId() + "");
                        if (!ObjectUtils.isNull(gameDownloadInfo1)) {
                            GameDetail gameInfo = gameDownloadInfo1.getGameInfo();
                            if (!ObjectUtils.isNull(gameInfo) && !ObjectUtils.isNull(downloadInfo)) {
                                String path = downloadInfo.getPath();
                                // A file that AppUtils cannot read as an installable package is
                                // discarded in the same way as an over-size download. An app
                                // already installed under the game's uuid is reinstalled only when
                                // newNeedUpdate reports that the versionCode needs it. Otherwise
                                // the file is installed whenever it exists.
                                boolean isAvilible = AppUtils.isApkCanInstall(context, path);
                                if (isAvilible) {//解析包名成功明
                                    //判断下是否存在apk
                                    if (AppUtils.checkApkExist(context, gameInfo.getUuid())) {
                                        if (FileUtils.isFileExist(path)) {
                                            //判断版本
                                            boolean b = AppUtils.newNeedUpdate(gameInfo.getUuid(), gameInfo.versionCode);
                                            if (b) {
                                                //去安装
                                                AppUtils.installApp(context, path);
                                            }
                                        }
                                    } else {
                                        if (FileUtils.isFileExist(path)) {
                                            //安装
                                            AppUtils.installApp(context, path);
                                        }
                                    }
                                } else {
                                    //删除下载中消息队列并且删除文件
                                    handler.removeMessages((downloadInfo.getId() + "").hashCode());
                                    GameDownloadUtils.errorRemove(context, downloadInfo.getId() + "");
                                    FileUtils.deleteFile(downloadInfo.getPath(), null);
                                    //删除文件
                                }
                            }
                        }
                        showDownloadNotifi(context);
                        break;
                    // Status 6 only cleans up: pending messages for this id are dropped, the entry
                    // is removed and the file is deleted, with no notification refresh.
                    case 6:
                        //删除下载中消息队列并且删除文件
                        handler.removeMessages((downloadInfo.getId() + "").hashCode());
                        GameDownloadUtils.errorRemove(context, downloadInfo.getId() + "");
                        FileUtils.deleteFile(downloadInfo.getPath(), null);
                        //删除文件
                        break;
                    // Falls through to default, which does nothing more.
                    case 4:
                        showDownloadNotifi(context);
                    default:
                        break;
                }
                //发布消息
                DownloadGameEvent event = new DownloadGameEvent();
                // Every status ends in an event, including one that was just cleaned up. status is
                // read from downloadInfo at handling time, which can differ from arg1 if the same
                // object changed after the message was sent.
                event.id = downloadInfo.getId();
                event.status = downloadInfo.getStatus();
                event.progress = downloadInfo.getProgress();
                event.size = downloadInfo.getSize();
                event.downloadInfo = downloadInfo;
                EventBus.getDefault().post(event);
            }
        };
    }

    /**
     * Rebuilds the single download notification from the games at status 2. None cancels it, one
     * shows that game's name, and more show the count, so two active games give "2个任务正在进行". A null
     * list leaves the notification as it is.
     */
    public void showDownloadNotifi(Context context) {
        ArrayList<GameDownloadInfo> downloadGames = GameDownloadUtils.getDownloadGames();
        if (downloadGames != null) {
            StringBuilder builder = new StringBuilder();
            int size = 0;
            for (GameDownloadInfo downloadGame : downloadGames) {
                if (2 == downloadGame.getDownloadInfo().getStatus()) {
                    // Names are joined with no separator; the text is used only when exactly one
                    // name was added.
                    builder.append(downloadGame.getGameInfo().getGameName());
                    size++;
                }
            }
            if (0 == size) {
                util.cancleDownloadNotify();
            } else if (1 == size) {
                util.gameDownloadNotifi(context, "正在下载" + builder.toString(), "正在下载" + builder.toString(), "点击查看");
            } else {
                util.gameDownloadNotifi(context, size + "个任务正在进行", size + "个任务正在进行", "点击查看");
            }
        }
    }

    @Override
    public void onStatusChanged(DownloadInfo downloadInfo) {

        // Status 7 is not written to the database, but it is still passed to the handler below.
        if (downloadInfo.getStatus() != 7) {
            downloadDBController.createOrUpdate(downloadInfo);
            if (downloadInfo.getDownloadThreadInfos() != null)
                for (DownloadThreadInfo downloadThreadInfo : downloadInfo.getDownloadThreadInfos()) {
                    downloadDBController.createOrUpdate(downloadThreadInfo);

                }
        }
        // The what code is the hash of the id as a string (id 42 hashes "42"), and the handler
        // removes by this code to drop queued updates for one download.
        Message msg = handler.obtainMessage((downloadInfo.getId() + "").hashCode());
        msg.obj = downloadInfo;
        msg.arg1 = downloadInfo.getStatus();
        msg.sendToTarget();
        L.d(TAG, "progress:" + downloadInfo.getProgress() + ",size:" + downloadInfo.getSize());
    }

    @Override
    public void handleException(DownloadException e, DownloadInfo downloadInfo, ManagerConfig managerConfig) {
        // The exception itself is not used; without a config nothing happens and the download
        // keeps its current status.
        if (managerConfig != null) {
            DownloadManagerImpl.getInstance(context, managerConfig).pause(downloadInfo);
        }
    }
}
