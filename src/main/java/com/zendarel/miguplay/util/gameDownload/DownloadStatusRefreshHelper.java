/*
 * Chooses how a game's download button looks and what a tap on it does, based on the game's stored
 * download record. Every method first fetches the GameDownloadInfo for a game id through
 * GameDownloadUtils.getDownloadGame and branches on DownloadInfo.getStatus(). When there is no
 * record, or the record has no DownloadInfo, it falls back to checkApkExist and checkGameUpdate on
 * the package string passed in. The refresh methods paint one of three widget kinds (a
 * DownloadView with optional tip text, a detail ImageView with progress text, or a single status
 * TextView). The isNotInstallOrOpenStatus methods return false only for the open and install
 * outcomes, and the two onClick overloads turn the same state into pause, download, install or
 * open calls.
 */
package com.zendarel.miguplay.util.gameDownload;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.entity.gameDownload.GameDownloadInfo;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.FileUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.gameDownload.domain.DownloadInfo;
import com.zendarel.miguplay.widget.download.DownloadView;

/**
 * 刷新下载状态工具类
 */
public class DownloadStatusRefreshHelper {

    /**
     * Event codes passed to BISaveCallback.onSave by the three-argument onClick: INSTALL is
     * reported just before AppUtils.installApp and OPENAPP just before AppUtils.openApp.
     */
    public static final int BI_CALLBACK_TYPE_INSTALL = 1;
    public static final int BI_CALLBACK_TYPE_OPENAPP = 2;
    public static final int BI_CALLBACK_TYPE_CONTINUE = 3;
    public static final int BI_CALLBACK_TYPE_CANCEL = 4;

    /**
     * Handed to the three-argument onClick, which calls onSave directly on the caller's thread
     * before an install or app launch and also forwards the callback to
     * GameDownloadUtils.queryDownloadUrlAndReport; onClick checks it for null before each onSave,
     * so null is accepted.
     */
    public interface BISaveCallback {
        /**
         * 存储埋点需要数据
         *
         * @param type 埋点类型
         */
        void onSave(int type);
    }

    /**
     * 刷新按钮状态
     *
     * @param gamePackage 老包名
     * @param serviceId   游戏id
     */
    public static void refreshDownloadStatus(Context context, String
            gamePackage, String serviceId, DownloadView downloadView, TextView
                                                     tipTv) {

        // The record is looked up by serviceId. The gamePackage argument is read only in the
        // no-record branch, while the status-5 branch checks the package saved with the download
        // (curGamePackage) rather than the argument.
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils.getDownloadGame
                (serviceId);
        // A GameDownloadInfo that holds no DownloadInfo leaves this null and so takes the same
        // fallback path as a missing record.
        DownloadInfo downloadInfo = null;
        GameDetail gameDetail = null;
        String curGamePackage = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            gameDetail = gameDownloadInfo.getGameInfo();
            // A record with no GameDetail leaves curGamePackage empty, and the later isNull check
            // on gameDetail handles it.
            curGamePackage = gameDetail != null ? gameDetail.getUuid() : "";
        }

        if (downloadInfo != null) {
            // Progress and size are both divided by 1024 twice, so the scaling cancels and percent
            // is just progress over size times 100. For example, 52,428,800 of 104,857,600 gives
            // 50.0 / 100.0 * 100 = 50.0. A size of 0 makes the ratio NaN (progress also 0) or
            // Infinity (positive progress), which Double.intValue turns into 0 or
            // Integer.MAX_VALUE.
            double v = downloadInfo.getProgress() / 1024f / 1024f;
            double v1 = downloadInfo.getSize() / 1024f / 1024f;
            double percent = (v / v1) * 100;

            // The switch has no default, so any status outside the listed cases leaves
            // downloadView and tipTv exactly as a previous call left them.
            switch (downloadInfo.getStatus()) {
                case 5:
                    // 下载完成
                    downloadView.setStatus(R.mipmap.download_install_icon);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.INVISIBLE);
                    }

                    String filePath = downloadInfo.getPath();
                    // The installed path needs both checkApkExist on the stored package and a
                    // non-null GameDetail before gameDetail is dereferenced below; failing either,
                    // the choice rests only on whether a file exists at getPath().
                    if (AppUtils.checkApkExist(context, curGamePackage) && !ObjectUtils.isNull(gameDetail)) {
                        boolean hasInstallApk = FileUtils.isFileExist
                                (filePath);
                          // Worked outcomes when installed: file present and newNeedUpdate true
                          // keeps install with the tip hidden; file missing but newNeedUpdate true
                          // falls to the else and shows update with the tip visible; newNeedUpdate
                          // false shows open whatever the file state.
                          if (hasInstallApk && AppUtils.newNeedUpdate
                                (gameDetail.getUuid(), gameDetail
                                        .getVersionCode())) {
                            downloadView.setStatus(R.mipmap
                                    .download_install_icon);
                            if (tipTv!=null){
                                tipTv.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (AppUtils.newNeedUpdate(gameDetail.getUuid(),
                                    gameDetail.getVersionCode())) {
                                downloadView.setStatus(R.mipmap
                                        .download_update_icon);
                                if (tipTv!=null){
                                    tipTv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                downloadView.setStatus(R.mipmap
                                        .download_open_icon);
                                if (tipTv!=null){
                                    tipTv.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } else {
                        // Not installed, or no GameDetail: a file at the saved path means the
                        // install icon, no file means the get icon, and the tip is hidden either
                        // way.
                        if (FileUtils.isFileExist(filePath)) {
                            downloadView.setStatus(R.mipmap
                                    .download_install_icon);
                            if (tipTv!=null){
                                tipTv.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            downloadView.setStatus(R.mipmap
                                    .download_get_icon);
                            if (tipTv!=null){
                                tipTv.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    break;
                // Statuses 0 and 7 look the same as a game that has no record and is not
                // installed: get icon, tip hidden.
                case 0:
                case 7:
                    downloadView.setStatus(R.mipmap.download_get_icon);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Status 4 draws the ring at the current percent with true as the second argument,
                // while statuses 1 and 2 below pass false; the tip is made visible in both.
                case 4:
                    downloadView.setRoundProgress(new Double(percent)
                            .intValue(), true);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.VISIBLE);
                    }
                    break;
                // Statuses 3 and 6 show the same get icon as 0 and 7, but unlike them they leave
                // the tip visible.
                case 3:
                    downloadView.setStatus(R.mipmap.download_get_icon);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    downloadView.setStatus(R.mipmap.download_get_icon);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                case 2:
                    // intValue truncates toward zero, so 99.7 percent is drawn as 99 and 0.4
                    // percent as 0.
                    downloadView.setRoundProgress(new Double(percent)
                            .intValue(), false);

                    if (tipTv!=null){
                        tipTv.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        } else {
            // Without a record the button depends only on the package argument. Installed with
            // checkGameUpdate true gives update with the tip shown, installed otherwise gives
            // open, and not installed gives get. This uses the one-argument checkGameUpdate,
            // unlike the status-5 path, which uses newNeedUpdate with the stored version code.
            if (AppUtils.checkApkExist(context, gamePackage)) {
                boolean needUpdate = GameDownloadUtils.checkGameUpdate(gamePackage);
                if (needUpdate) {
                    downloadView.setStatus(R.mipmap.download_update_icon);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    downloadView.setStatus(R.mipmap.download_open_icon);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                downloadView.setStatus(R.mipmap.download_get_icon);
                if (tipTv!=null){
                    tipTv.setVisibility(View.INVISIBLE);
                }
            }
        }


    }

    /**
     * 刷新按钮状态
     *
     * @param serviceId 游戏id
     */
    public static void refreshDetailDownloadStatus(Context context, String
        gamePackage, String serviceId, ImageView imageBtn, TextView progressTxt) {

        // Same lookup and branching as refreshDownloadStatus, drawn on an ImageView and a progress
        // TextView. Neither view is null-checked anywhere in this method, so both must be
        // non-null.
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils.getDownloadGame
                (serviceId);
        DownloadInfo downloadInfo = null;
        GameDetail gameDetail = null;
        String curGamePackage = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            gameDetail = gameDownloadInfo.getGameInfo();
            curGamePackage = gameDetail != null ? gameDetail.getUuid() : "";
        }

        if (downloadInfo != null) {
            double v = downloadInfo.getProgress() / 1024f / 1024f;
            double v1 = downloadInfo.getSize() / 1024f / 1024f;
            // Same progress-over-size ratio as in refreshDownloadStatus; here only the status 1/2
            // case reads it, printing it as text.
            double percent = (v / v1) * 100;

            // No default case, so other statuses leave both the image and the progress text
            // unchanged.
            switch (downloadInfo.getStatus()) {
                case 5:
                    // 下载完成
                    imageBtn.setImageResource(R.mipmap.install_detail);
                    // Status 5 hides progressTxt up front and no nested branch shows it again, so
                    // it ends GONE whichever image is chosen.
                    progressTxt.setVisibility(View.GONE);

                    String filePath = downloadInfo.getPath();
                    if (AppUtils.checkApkExist(context, curGamePackage) && !ObjectUtils.isNull(gameDetail)) {
                        boolean hasInstallApk = FileUtils.isFileExist
                                (filePath);
                        // Unlike refreshDownloadStatus, the fallback below asks
                        // GameDownloadUtils.checkGameUpdate with the stored uuid and version code,
                        // not newNeedUpdate, to choose between the update and open images.
                        if (hasInstallApk && AppUtils.newNeedUpdate
                                (gameDetail.getUuid(), gameDetail
                                        .getVersionCode())) {
                            imageBtn.setImageResource(R.mipmap.install_detail);
                            progressTxt.setVisibility(View.GONE);
                        } else {
                            boolean needUpdate = GameDownloadUtils.checkGameUpdate
                                    (context, gameDetail.getUuid(), gameDetail
                                            .getVersionCode());
                            if (needUpdate) {
                                    imageBtn.setImageResource(R.mipmap
                                            .update_detail);
                            } else {
                                imageBtn.setImageResource(R.mipmap
                                        .open_detail);

                            }
                        }
                    } else {
                        if (FileUtils.isFileExist(filePath)) {
                            imageBtn.setImageResource(R.mipmap.install_detail);
                            progressTxt.setVisibility(View.GONE);

                        } else {
                            imageBtn.setImageResource(R.mipmap.get_detail);

                        }
                    }
                    break;
                // Statuses 0, 7, 3 and 6 only swap the image. progressTxt is not touched, so it
                // keeps whatever visibility an earlier call gave it, for example VISIBLE after a
                // status 1/2 refresh.
                case 0:
                case 7:
                    imageBtn.setImageResource(R.mipmap.get_detail);
                    break;
                // Status 4 hides the percentage text and shows the continue image in place of the
                // progress background.
                case 4:
                    progressTxt.setVisibility(View.GONE);
                    imageBtn.setImageResource(R.mipmap.game_contine);
                    break;
                case 3:
                    imageBtn.setImageResource(R.mipmap.get_detail);
                    break;
                case 6:
                    imageBtn.setImageResource(R.mipmap.get_detail);


                    break;
                case 1:
                case 2:
                    // Statuses 1 and 2 show the progress background with the truncated percent as
                    // text, e.g. 42.8 becomes "42%". The same integer is also written through L.e.
                    imageBtn.setImageResource(R.mipmap.progress_bg_detail);

                    L.e("0305", "percent:" + new Double(percent).intValue());

                    progressTxt.setText(new Double(percent).intValue() + "%");
                    progressTxt.setVisibility(View.VISIBLE);


                    break;
            }
        } else {
            // No record: the same update, open or get choice as refreshDownloadStatus, driven by
            // the package argument, with progressTxt left untouched.
            if (AppUtils.checkApkExist(context, gamePackage)) {
                boolean needUpdate = GameDownloadUtils.checkGameUpdate
                        (gamePackage);
                if (needUpdate) {
                    imageBtn.setImageResource(R.mipmap.update_detail);

                } else {
                    imageBtn.setImageResource(R.mipmap.open_detail);

                }
            } else {
                imageBtn.setImageResource(R.mipmap.get_detail);
            }
        }
    }

    /**
     * 刷新下载文字状态
     *
     * @param gamePackage 老包名
     * @param serviceId   游戏id
     */
    public static void refreshSpecailDownloadStatus(Context context, String
            gamePackage, String serviceId, DownloadView downloadView, TextView
                                                            downStatusTxt) {

        // Text-only variant: status 5 and the no-record branch follow refreshDownloadStatus's
        // decisions exactly, expressed as the install, update, open and get strings. Status 4
        // reads as the goon string and statuses 1 and 2 as a percentage.
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils.getDownloadGame
                (serviceId);
        DownloadInfo downloadInfo = null;
        GameDetail gameDetail = null;
        String curGamePackage = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            gameDetail = gameDownloadInfo.getGameInfo();
            curGamePackage = gameDetail != null ? gameDetail.getUuid() : "";
        }

        if (downloadInfo != null) {
            double v = downloadInfo.getProgress() / 1024f / 1024f;
            double v1 = downloadInfo.getSize() / 1024f / 1024f;
            double percent = (v / v1) * 100;

            switch (downloadInfo.getStatus()) {
                case 5:
                    // 下载完成
                    downStatusTxt.setText(R.string
                            .install);

                    String filePath = downloadInfo.getPath();
                    // Same rule as refreshDownloadStatus. When installed with a GameDetail: file
                    // present plus newNeedUpdate gives install, newNeedUpdate alone gives update,
                    // otherwise open. When not installed: file present gives install, missing
                    // gives get.
                    if (AppUtils.checkApkExist(context, curGamePackage) && !ObjectUtils.isNull(gameDetail)) {
                        boolean hasInstallApk = FileUtils.isFileExist
                                (filePath);
                        if (hasInstallApk && AppUtils.newNeedUpdate
                                (gameDetail.getUuid(), gameDetail
                                        .getVersionCode())) {
                            downStatusTxt.setText(context.getResources().getString
                                    (R.string.install));

                        } else {
                            if (AppUtils.newNeedUpdate(gameDetail.getUuid(),
                                    gameDetail.getVersionCode())) {
                                downStatusTxt.setText(context.getResources().getString
                                        (R.string.update));
                            } else {
                                downStatusTxt.setText(context.getResources().getString
                                        (R.string.open));

                            }
                        }
                    } else {
                        if (FileUtils.isFileExist(filePath)) {
                            downStatusTxt.setText(context.getResources().getString
                                    (R.string.install));

                        } else {
                            downStatusTxt.setText(context.getResources().getString
                                    (R.string.get));

                        }
                    }
                    break;
                case 0:
                case 7:
                    downStatusTxt.setText(R.string.get);
                    break;
                // Status 4 shows the goon text instead of a number, so no progress value is
                // displayed in that state.
                case 4:
                    downStatusTxt.setText(context.getResources().getString
                            (R.string.goon));

                    break;
                case 3:
                    downStatusTxt.setText(R.string.get);


                    break;
                case 6:
                    downStatusTxt.setText(context.getResources().getString
                            (R.string.get));


                    break;
                case 1:
                case 2:

                    L.e("0305", "percent:" + new Double(percent).intValue());

                    // Truncated percentage as text; for example, 7.9 becomes "7%".
                    downStatusTxt.setText(new Double(percent).intValue() + "%");


                    break;
            }
        } else {
            // No record: the update or open text when the package argument is installed, depending
            // on checkGameUpdate; otherwise the get text.
            if (AppUtils.checkApkExist(context, gamePackage)) {
                boolean needUpdate = GameDownloadUtils.checkGameUpdate
                        (gamePackage);
                if (needUpdate) {
                    downStatusTxt.setText(context.getResources().getString
                            (R.string.update));
                } else {
                    downStatusTxt.setText(context.getResources().getString
                            (R.string.open));


                }
            } else {
                downStatusTxt.setText(context.getResources().getString
                        (R.string.get));

            }
        }
    }




    /**
     * 辅助判断是否安装或打开状态
     *
     * @return 未处于安装或打开状态时为true
     */
    public static boolean isNotInstallOrOpenStatus(Context context,
                                                   String gamePackage,
                                                   String serviceId,
                                                   DownloadView downloadView,
                                                   TextView tipTv) {
        // Starts as true, so a status not named in the switch returns true and leaves the views
        // untouched.
        boolean status = true;
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils.getDownloadGame
                (serviceId);
        DownloadInfo downloadInfo = null;
        GameDetail gameDetail = null;
        String curGamePackage = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            gameDetail = gameDownloadInfo.getGameInfo();
            curGamePackage = gameDetail != null ? gameDetail.getUuid() : "";
        }

        if (downloadInfo != null) {
            double v = downloadInfo.getProgress() / 1024f / 1024f;
            double v1 = downloadInfo.getSize() / 1024f / 1024f;
            double percent = (v / v1) * 100;

            // Across every case, the result is false only where the button ends on the open or
            // install icon. Each true outcome sets the offline icon.
            switch (downloadInfo.getStatus()) {
                case 5:
                    // 下载完成
                    downloadView.setStatus(R.mipmap.download_install_icon);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.INVISIBLE);
                    }
                    String filePath = downloadInfo.getPath();
                    // checkGameUpdate with the stored uuid and version code is asked first, and a
                    // true answer gives offline without looking at the file. Only when it is false
                    // does a present file plus newNeedUpdate also give offline; every other
                    // installed case gives open and false.
                    if (AppUtils.checkApkExist(context, curGamePackage) && !ObjectUtils.isNull(gameDetail)) {
                        boolean needUpdate = GameDownloadUtils.checkGameUpdate
                                (context, gameDetail.getUuid(), gameDetail
                                        .getVersionCode());

                        if (needUpdate) {
                            status = true;
                            downloadView.setStatus(R.mipmap
                                    .download_offline_icon);
                        } else {
                            boolean hasInstallApk = FileUtils.isFileExist
                                    (filePath);
                            if (hasInstallApk && AppUtils.newNeedUpdate
                                    (gameDetail.getUuid(), gameDetail
                                            .getVersionCode())) {
                                status = true;
                                downloadView.setStatus(R.mipmap
                                        .download_offline_icon);
                            } else {
                                status = false;
                                downloadView.setStatus(R.mipmap
                                        .download_open_icon);
                                if (tipTv!=null){
                                    tipTv.setVisibility(View.INVISIBLE);
                                }
                            }

                        }
                    } else {
                        // Not installed, or no GameDetail: an existing file gives install and
                        // false, and a missing one gives offline and true. The tip stays hidden,
                        // as set at the start of this case.
                        if (FileUtils.isFileExist(filePath)) {
                            status = false;
                            downloadView.setStatus(R.mipmap
                                    .download_install_icon);
                            if (tipTv!=null){
                                tipTv.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            status = true;
                            downloadView.setStatus(R.mipmap
                                    .download_offline_icon);

                        }
                    }
                    break;
                // Every remaining status from 0 to 7 returns true with the offline icon and does
                // not change tipTv.
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:

                    status = true;
                    downloadView.setStatus(R.mipmap
                            .download_offline_icon);

                    break;
            }
        } else {
            // No record: an installed app with no pending update returns false with the open icon
            // and the tip hidden. A pending update or a missing app returns true with the offline
            // icon, leaving tipTv as it was.
            if (AppUtils.checkApkExist(context, gamePackage)) {
                boolean needUpdate = GameDownloadUtils.checkGameUpdate
                        (gamePackage);
                if (needUpdate) {
                    status = true;
                    downloadView.setStatus(R.mipmap
                            .download_offline_icon);

                } else {
                    status = false;
                    downloadView.setStatus(R.mipmap.download_open_icon);
                    if (tipTv!=null){
                        tipTv.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                status = true;
                downloadView.setStatus(R.mipmap
                        .download_offline_icon);

            }
        }

        return status;
    }

    /**
     * 辅助判断是否安装或打开状态
     *
     * @return 未处于安装或打开状态时为true
     */
    public static boolean isNotInstallOrOpenStatusDetail
    (Context context, String gamePackage, String serviceId, ImageView
            imageBtn) {
        // Same decision table as the DownloadView overload of isNotInstallOrOpenStatus, drawn with
        // the install_detail, open_detail and offline images; the returned value matches it case
        // by case.
        boolean status = true;
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils.getDownloadGame
                (serviceId);
        DownloadInfo downloadInfo = null;
        GameDetail gameDetail = null;
        String curGamePackage = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            gameDetail = gameDownloadInfo.getGameInfo();
            curGamePackage = gameDetail != null ? gameDetail.getUuid() : "";
        }

        if (downloadInfo != null) {
            double v = downloadInfo.getProgress() / 1024f / 1024f;
            double v1 = downloadInfo.getSize() / 1024f / 1024f;
            double percent = (v / v1) * 100;

            // Cases cover statuses 0 through 7; any other value skips them all, returns the
            // initial true and leaves imageBtn unchanged.
            switch (downloadInfo.getStatus()) {
                case 5:
                    // 下载完成
                    imageBtn.setImageResource(R.mipmap.install_detail);
                    String filePath = downloadInfo.getPath();
                    // Worked cases with the stored package installed and checkGameUpdate false:
                    // file present with newNeedUpdate true gives offline and true, while
                    // newNeedUpdate false (or no file) gives open_detail and false.
                    if (AppUtils.checkApkExist(context, curGamePackage) && !ObjectUtils.isNull(gameDetail)) {
                        boolean needUpdate = GameDownloadUtils.checkGameUpdate
                                (context, gameDetail.getUuid(), gameDetail
                                        .getVersionCode());
                        if (needUpdate) {
                            status = true;
                            imageBtn.setImageResource(R.mipmap.offline);

                        } else {
                            boolean hasInstallApk = FileUtils.isFileExist
                                    (filePath);

                            if (hasInstallApk && AppUtils.newNeedUpdate
                                    (gameDetail.getUuid(), gameDetail
                                            .getVersionCode())) {
                                status = true;
                                imageBtn.setImageResource(R.mipmap.offline);
                            } else {
                                status = false;
                                imageBtn.setImageResource(R.mipmap.open_detail);
                            }

                        }
                    } else {
                        if (FileUtils.isFileExist(filePath)) {
                            status = false;
                            imageBtn.setImageResource(R.mipmap.install_detail);
                        } else {
                            status = true;
                            imageBtn.setImageResource(R.mipmap.offline);
                        }
                    }
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                    status = true;
                    imageBtn.setImageResource(R.mipmap.offline);
                    break;
            }
        } else {
            // No record: the result depends on the package argument alone and is false only for an
            // installed app with no pending update.
            if (AppUtils.checkApkExist(context, gamePackage)) {
                boolean needUpdate = GameDownloadUtils.checkGameUpdate
                        (gamePackage);
                if (needUpdate) {
                    status = true;
                    imageBtn.setImageResource(R.mipmap.offline);
                } else {
                    status = false;
                    imageBtn.setImageResource(R.mipmap.open_detail);

                }
            } else {
                status = true;
                imageBtn.setImageResource(R.mipmap.offline);
            }
        }
        return status;
    }

    /**
     * 辅助判断是否安装或打开状态
     *
     * @return 未处于安装或打开状态时为true
     */
    public static boolean isNotInstallOrOpenStatusSpecial
    (Context context, String gamePackage, String serviceId, TextView
            downStatusTxt) {
        // Text form of the same decisions: the install and open strings go with false and the
        // offline string with true, matching the other isNotInstallOrOpenStatus overloads case by
        // case.
        boolean status = true;
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils.getDownloadGame
                (serviceId);
        DownloadInfo downloadInfo = null;
        GameDetail gameDetail = null;
        String curGamePackage = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            gameDetail = gameDownloadInfo.getGameInfo();
            curGamePackage = gameDetail != null ? gameDetail.getUuid() : "";
        }

        if (downloadInfo != null) {
            double v = downloadInfo.getProgress() / 1024f / 1024f;
            double v1 = downloadInfo.getSize() / 1024f / 1024f;
            double percent = (v / v1) * 100;

            switch (downloadInfo.getStatus()) {
                case 5:
                    // 下载完成
                    downStatusTxt.setText(context.getResources().getString
                            (R.string.install));
                    String filePath = downloadInfo.getPath();
                    if (AppUtils.checkApkExist(context, curGamePackage) && !ObjectUtils.isNull(gameDetail)) {
                        boolean needUpdate = GameDownloadUtils.checkGameUpdate
                                (context, gameDetail.getUuid(), gameDetail
                                        .getVersionCode());
                        if (needUpdate) {
                            status = true;
                            downStatusTxt.setText(context.getResources().getString
                                    (R.string.offline));


                        } else {
                            boolean hasInstallApk = FileUtils.isFileExist
                                    (filePath);

                            if (hasInstallApk && AppUtils.newNeedUpdate
                                    (gameDetail.getUuid(), gameDetail
                                            .getVersionCode())) {
                                status = true;
                                downStatusTxt.setText(context.getResources().getString
                                        (R.string.offline));

                            } else {
                                status = false;
                                downStatusTxt.setText(context.getResources().getString
                                        (R.string.open));

                            }

                        }
                    } else {
                        if (FileUtils.isFileExist(filePath)) {
                            status = false;
                            downStatusTxt.setText(context.getResources().getString
                                    (R.string.install));

                        } else {
                            status = true;
                            downStatusTxt.setText(context.getResources().getString
                                    (R.string.offline));


                        }
                    }
                    break;
                // Each remaining status from 0 to 7 returns true and shows the offline text.
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                    status = true;
                    downStatusTxt.setText(context.getResources().getString
                            (R.string.offline));
                    break;
            }
        } else {
            // No record: the open text and false for an installed app with no pending update, the
            // offline text and true otherwise.
            if (AppUtils.checkApkExist(context, gamePackage)) {
                boolean needUpdate = GameDownloadUtils.checkGameUpdate
                        (gamePackage);
                if (needUpdate) {
                    status = true;
                    downStatusTxt.setText(context.getResources().getString
                            (R.string.offline));

                } else {
                    status = false;
                    downStatusTxt.setText(context.getResources().getString
                            (R.string.open));

                }
            } else {
                status = true;
                downStatusTxt.setText(context.getResources().getString
                        (R.string.offline));

            }
        }
        return status;
    }

    /**
     * 辅助判断是否安装或打开状态
     *
     * @return 未处于安装或打开状态时为true
     */
    public static boolean isNotInstallOrOpenStatus(Context context,
                                                   String gamePackage,
                                                   String serviceId) {
        // View-free check that returns the same value the view overloads return for the same
        // record, without painting anything. The initial true also covers unknown statuses and the
        // no-record, not-installed case.
        boolean status = true;
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils.getDownloadGame
                (serviceId);
        DownloadInfo downloadInfo = null;
        GameDetail gameDetail = null;
        String curGamePackage = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            gameDetail = gameDownloadInfo.getGameInfo();
            curGamePackage = gameDetail != null ? gameDetail.getUuid() : "";
        }

        if (downloadInfo != null) {
            double v = downloadInfo.getProgress() / 1024f / 1024f;
            double v1 = downloadInfo.getSize() / 1024f / 1024f;
            double percent = (v / v1) * 100;

            switch (downloadInfo.getStatus()) {
                case 5:
                    // 下载完成
                    String filePath = downloadInfo.getPath();
                    if (AppUtils.checkApkExist(context, curGamePackage) && !ObjectUtils.isNull(gameDetail)) {
                        // A pending update gives true without any file check. Otherwise the result
                        // is true only when the file exists and newNeedUpdate holds; e.g. a
                        // present file with newNeedUpdate false gives false, the case the view
                        // overloads draw as open.
                        boolean needUpdate = GameDownloadUtils.checkGameUpdate
                                (context, gameDetail.getUuid(), gameDetail
                                        .getVersionCode());
                        if (needUpdate) {
                            status = true;
                        } else {
                            boolean hasInstallApk = FileUtils.isFileExist
                                    (filePath);
                            status = hasInstallApk && AppUtils.newNeedUpdate
                                    (gameDetail.getUuid(), gameDetail
                                            .getVersionCode());

                        }
                    } else {
                        // Not installed, or no GameDetail: false while the saved file exists (the
                        // install case), true once it is gone.
                        status = !FileUtils.isFileExist(filePath);
                    }
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                    status = true;
                    break;
            }
        } else {
            // No record and installed: the result is the checkGameUpdate answer itself; not
            // installed keeps the initial true.
            if (AppUtils.checkApkExist(context, gamePackage)) {
                status = GameDownloadUtils.checkGameUpdate(gamePackage);
            }
        }
        return status;
    }

    /**
     * Handles a tap: looks the game up by gameDetail.getGameId() and uses the stored record's uuid
     * and version code for the status-5 checks. gameDetail must be non-null, and on update paths
     * its version code is overwritten, a change the caller's object keeps after return.
     */
    public static void onClick(Context context, GameDetail gameDetail) {
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils
                .getDownloadGame(gameDetail.getGameId());
        DownloadInfo downloadInfo = null;
        String gamePackage = "";
        String versionCode = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            if (gameDownloadInfo.getGameInfo() != null) {
                gamePackage = gameDownloadInfo.getGameInfo().getUuid();
                versionCode = gameDownloadInfo.getGameInfo().getVersionCode();
            }
        }
        
        if (downloadInfo != null) {
            // Status 7 and any unlisted status have no case here, so a tap does nothing for them
            // even though the refresh methods draw status 7 with the get icon.
            switch (downloadInfo.getStatus()) {
                case 1:
                case 2:
                case 3:
                    GameDownloadUtils.pause(context, gameDetail.getGameId());
                    break;
                case 0:
                case 4:
                    // Statuses 0 and 4 restart through queryDownloadUrlAndReport with false and no
                    // version change, while the re-download paths further down pass true.
                    GameDownloadUtils.queryDownloadUrlAndReport(context,
                            gameDetail, false);
                    break;
                case 5:
                    // 下载完成
                    String filePath = downloadInfo.getPath();
                    // Status 5 first checks the saved file with isApkCanInstall; the installed and
                    // not-installed split below runs only when that check passes.
                    if (AppUtils.isApkCanInstall(context, filePath)) {
                        if (AppUtils.checkApkExist(context, gamePackage)) {
                            boolean needUpdate = GameDownloadUtils.checkGameUpdate
                                    (context, gamePackage, versionCode);
                            if (needUpdate) {
                                // setVersionCode runs before queryDownloadUrlAndReport because
                                // that call receives this same gameDetail object, so it sees the
                                // code returned by getUpdateCode.
                                gameDetail.setVersionCode(GameDownloadUtils.getUpdateCode(gamePackage));
                                GameDownloadUtils.queryDownloadUrlAndReport
                                        (context, gameDetail, true);
                            } else {
                                boolean hasInstallApk = FileUtils.isFileExist
                                        (filePath);
                                // Same install-versus-open rule as the refresh methods: file
                                // present and newNeedUpdate true installs the saved file; anything
                                // else opens the stored package.
                                if (hasInstallApk && AppUtils.newNeedUpdate
                                        (gamePackage, versionCode)) {
                                    AppUtils.installApp(context, filePath);
                                } else {
                                    AppUtils.openApp(context, gamePackage);
                                }
                            }
                        } else {
                            // Not installed: install from the saved file if it is still there,
                            // otherwise download again with true.
                            if (FileUtils.isFileExist(filePath)) {
                                AppUtils.installApp(context, filePath);
                            } else {
                                GameDownloadUtils.queryDownloadUrlAndReport
                                        (context, gameDetail, true);
                            }
                        }
                    } else {
                        // When isApkCanInstall rejects the file, the download restarts only if
                        // makeFile succeeds for that path; if makeFile returns false the tap ends
                        // with no action.
                        if (FileUtils.makeFile(downloadInfo.getPath())) {
                            GameDownloadUtils.queryDownloadUrlAndReport
                                    (context, gameDetail, true);
                        }
                    }
                    break;
                case 6:
                    GameDownloadUtils.queryDownloadUrlAndReport
                            (context, gameDetail, true);
                    break;

            }
        } else if (AppUtils.checkApkExist(context, gameDetail.getUuid())
                && GameDownloadUtils.checkGameUpdate(gameDetail.getUuid())) {
            // Reached with no record, an installed app and a pending update: the update version
            // code is written into gameDetail before the download call that receives it.
            gameDetail.setVersionCode(GameDownloadUtils
                    .getUpdateCode(gameDetail.getUuid()));
            GameDownloadUtils.queryDownloadUrlAndReport(context,
                    gameDetail, true);
        } else if (AppUtils.checkApkExist(context, gameDetail.getUuid())) {
            // Installed with no pending update: checkApkExist is evaluated a second time here
            // because the previous condition failed on it or on checkGameUpdate.
            AppUtils.openApp(context, gameDetail.getUuid());
        } else {
            // Not installed and no record: a fresh download with false, the same flag used for
            // statuses 0 and 4.
            GameDownloadUtils.queryDownloadUrlAndReport(context,
                    gameDetail, false);
        }
    }

    /**
     * Same routing as the two-argument onClick. The callback is forwarded to every
     * queryDownloadUrlAndReport call and fired directly, with INSTALL or OPENAPP, just before each
     * installApp or openApp call; it may be null.
     */
    public static void onClick(Context context, GameDetail gameDetail, BISaveCallback callback) {
        GameDownloadInfo gameDownloadInfo = GameDownloadUtils
                .getDownloadGame(gameDetail.getGameId());
        DownloadInfo downloadInfo = null;
        String gamePackage = "";
        String versionCode = "";
        if (gameDownloadInfo != null) {
            downloadInfo = gameDownloadInfo.getDownloadInfo();
            if (gameDownloadInfo.getGameInfo() != null) {
                gamePackage = gameDownloadInfo.getGameInfo().getUuid();
                versionCode = gameDownloadInfo.getGameInfo().getVersionCode();
            }
        }

        if (downloadInfo != null) {
            switch (downloadInfo.getStatus()) {
                case 1:
                case 2:
                case 3:
                    // Pausing reports nothing through the callback.
                    GameDownloadUtils.pause(context, gameDetail.getGameId());
                    break;
                case 0:
                case 4:
                    GameDownloadUtils.queryDownloadUrlAndReport(context,
                            gameDetail, false, callback);
                    break;
                case 5:
                    // 下载完成
                    String filePath = downloadInfo.getPath();
                    if (AppUtils.isApkCanInstall(context, filePath)) {
                        if (AppUtils.checkApkExist(context, gamePackage)) {
                            boolean needUpdate = GameDownloadUtils.checkGameUpdate
                                    (context, gamePackage, versionCode);
                            if (needUpdate) {
                                // As in the other overload, the version code is replaced before
                                // the call that receives gameDetail and the callback.
                                gameDetail.setVersionCode(GameDownloadUtils.getUpdateCode(gamePackage));
                                GameDownloadUtils.queryDownloadUrlAndReport
                                        (context, gameDetail, true, callback);
                            } else {
                                boolean hasInstallApk = FileUtils.isFileExist
                                        (filePath);
                                if (hasInstallApk && AppUtils.newNeedUpdate
                                        (gamePackage, versionCode)) {
                                    // onSave runs before installApp, so the callback records the
                                    // event before the install call starts.
                                    if (callback != null) {
                                        callback.onSave(BI_CALLBACK_TYPE_INSTALL);
                                    }
                                    AppUtils.installApp(context, filePath);
                                } else {
                                    if (callback != null) {
                                        callback.onSave(BI_CALLBACK_TYPE_OPENAPP);
                                    }
                                    AppUtils.openApp(context, gamePackage);
                                }
                            }
                        } else {
                            if (FileUtils.isFileExist(filePath)) {
                                if (callback != null) {
                                    callback.onSave(BI_CALLBACK_TYPE_INSTALL);
                                }
                                AppUtils.installApp(context, filePath);
                            } else {
                                GameDownloadUtils.queryDownloadUrlAndReport
                                        (context, gameDetail, true, callback);
                            }
                        }
                    } else {
                        // A failed makeFile ends the tap without calling the callback or starting
                        // a download.
                        if (FileUtils.makeFile(downloadInfo.getPath())) {
                            GameDownloadUtils.queryDownloadUrlAndReport(context,
                                    gameDetail, true, callback);
                        }
                    }
                    break;
                case 6:
                    GameDownloadUtils.queryDownloadUrlAndReport
                            (context, gameDetail, true, callback);
                    break;

            }
        } else if (AppUtils.checkApkExist(context, gameDetail.getUuid())
                && GameDownloadUtils.checkGameUpdate(gameDetail.getUuid())) {
            gameDetail.setVersionCode(GameDownloadUtils
                    .getUpdateCode(gameDetail.getUuid()));
            GameDownloadUtils.queryDownloadUrlAndReport(context,
                    gameDetail, true, callback);
        } else if (AppUtils.checkApkExist(context, gameDetail.getUuid())) {
            // The no-record open path reports OPENAPP itself. The update and fresh-download paths
            // around it report nothing directly and only hand the callback to
            // queryDownloadUrlAndReport.
            if (callback != null) {
                callback.onSave(BI_CALLBACK_TYPE_OPENAPP);
            }
            AppUtils.openApp(context, gameDetail.getUuid());
        } else {
            GameDownloadUtils.queryDownloadUrlAndReport(context,
                    gameDetail, false, callback);
        }
    }
}
