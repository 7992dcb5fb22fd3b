/*
 * Downloads and installs an update APK through FileDownloader. download first looks for
 * miguplay<version>.apk under external storage; a copy whose MD5 matches goes straight to
 * isNeedPermission, and anything else goes to detectApk, which starts, restarts or reuses the
 * download. A status listener registered on each call copies progress into notification 1000 and
 * the callback, and on completion hands off to isNeedPermission. isNeedPermission checks the MD5
 * again before it asks for install permission or installs. NotifyUtil.init must run before
 * detectApk, because detectApk's callback reads NotifyUtil.context.
 */
package com.zendarel.miguplay.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.notification.NotifyUtil;

import java.io.File;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.DownloadStatusConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDetectBigUrlFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class AppUpdateUtil {
    private AppDownloadCallback appDownloadCallback;

    /**
     * Reports progress and outcome from the static download flow; downLoadProgress receives the
     * total size first and the downloaded size second.
     */
    public interface AppDownloadCallback{
        void complite();
        void fail();
        void needPermission(String path);
        void downLoadProgress(int max, int progress);
    }

    public void setAppDownloadCallback(AppDownloadCallback appDownloadCallback) {
        this.appDownloadCallback = appDownloadCallback;
    }

    public static void download(Context context, String md5, String downloadUrl, String version, AppDownloadCallback appDownloadCallback){
        if (!ObjectUtils.isNull(downloadUrl)) {
            NotifyUtil.init(context);
            //下载状态监听配置
            DownloadStatusConfiguration.Builder builder = new DownloadStatusConfiguration.Builder();
            String mUrl = downloadUrl;
            String fileName = "miguplay"+version+".apk";
            // This one path is the download target, the file whose MD5 is checked and the install
            // source, so version decides which file gets reused.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "migugamelite";
            String path = filePath + File.separator +fileName;
            builder.addListenUrl(mUrl);
            //检测本地文件
            if(FileUtils.isFileExist(path)){
                //存在文件比较MD5是否正确
                String filemd5 = getFileMd5(path);
                // A mismatched copy isn't deleted here; detectApk decides whether to restart or
                // download again.
                if(!ObjectUtils.isNull(filemd5) && filemd5.equals(md5)){
                    isNeedPermission(context, path, md5, appDownloadCallback);
                }else{
                    detectApk(appDownloadCallback, mUrl, fileName, filePath, path, md5);
                }
            }else{
                //查看缓存    判断当前是否已经下载完成
                DownloadFileInfo mDownloadFileInfo = FileDownloader.getDownloadFile(mUrl);
                int status = 0;
                if (mDownloadFileInfo != null) {
                    status = mDownloadFileInfo.getStatus();
                    // On status 4 the call shows the app_download_now toast and returns before any
                    // status listener is registered.
                    if (status == 4){
                        ToastUtils.showShort(context.getString(R.string.app_download_now));
                        return;
                    }else{
                        detectApk(appDownloadCallback, mUrl, fileName, filePath, path, md5);
                    }
                }else{
                    detectApk(appDownloadCallback, mUrl, fileName, filePath, path, md5);
                }
            }

            // Registered on every call that gets this far, after detectApk has already been asked
            // to start.
            FileDownloader.registerDownloadStatusListener(new OnFileDownloadStatusListener() {
                @Override
                public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
                }

                @Override
                public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

                }

                @Override
                public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

                }

                @Override
                public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
                    // Both sizes are cast to int, so they are exact only below 2^31 bytes.
                    int currentLength = (int) downloadFileInfo.getFileSizeLong();
                    int downLoadLength = (int) downloadFileInfo.getDownloadedSizeLong();
                    // Notification id 1000 matches the one cancelled on completion.
                    NotifyUtil.buildProgress(1000, R.mipmap.ic_launcher, context.getString(R.string.app_download_now),downLoadLength, currentLength).show();
                    if (appDownloadCallback != null){
                        appDownloadCallback.downLoadProgress(currentLength, downLoadLength);
                    }
                }

                @Override
                public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

                }

                @Override
                public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
                    NotifyUtil.cancel(1000);
                    isNeedPermission(context, path, md5, appDownloadCallback);
                    // Runs after installation has been started or permission requested; every
                    // delete outcome is ignored.
                    FileDownloader.delete(mUrl, false, new OnDeleteDownloadFileListener() {
                        @Override
                        public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete) {
                        }

                        @Override
                        public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {
                        }
                        @Override
                        public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
                        }
                    });
                }

                @Override
                public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
                    if (appDownloadCallback != null){
                        appDownloadCallback.fail();
                    }
                }
            }, builder.build());
        }
    }

    /**
     * Takes no URL, so it isn't limited to the update APK.
     */
    public static void continueDownLoad(){
        FileDownloader.continueAll(true);
    }

    /**
     * Three outcomes: a new URL starts a download into filePath named apkName; a URL that
     * FileDownloader already knows is verified if the file is on disk and restarted if it isn't; a
     * detection failure reports fail.
     */
    private static void detectApk(AppDownloadCallback appDownloadCallback, String downloadUrl, String apkName, String filePath, String path, String md5){
        FileDownloader.detect(downloadUrl, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(downloadUrl, filePath, apkName);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                if(FileUtils.isFileExist(path)){
                    // No Context is passed in, so this relies on NotifyUtil.context, which means
                    // NotifyUtil.init must already have run.
                    isNeedPermission(NotifyUtil.context, path, md5, appDownloadCallback);
                }else{
                    FileDownloader.reStart(downloadUrl);
                }
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                if (appDownloadCallback != null){
                    appDownloadCallback.fail();
                }
            }
        });

    }

    /**
     * Checks the file's MD5 again before any install. On a match, on API 26 and above, a missing
     * install permission plus a non-null callback stops at needPermission(path); otherwise
     * complite fires and installation starts. On a mismatch the toast always shows, but the file
     * is deleted and fail is reported only when a callback exists.
     */
    private static void isNeedPermission(Context context, String path, String md5, AppDownloadCallback appDownloadCallback){
        String mMd5 = getFileMd5(path);
        if (!TextUtils.isEmpty(mMd5) && TextUtils.equals(mMd5, md5)) {
            if(Build.VERSION.SDK_INT>=26){
                boolean haveInstallPermission= context.getPackageManager().canRequestPackageInstalls();
                // With a null callback the missing permission doesn't stop the flow, and
                // installApp is still called.
                if(!haveInstallPermission && appDownloadCallback != null){
                    appDownloadCallback.needPermission(path);
                    return;
                }
            }
            if (appDownloadCallback != null) {
                appDownloadCallback.complite();
            }
            AppUtils.installApp(context, path);
        } else {
            ToastUtils.showShort(context.getString(R.string.app_install_fail));
            if (appDownloadCallback != null){
                FileUtils.deleteFile(path, new FileUtils.FileDeleteCallback() {
                    @Override
                    public void result(int state) {

                    }
                });
                appDownloadCallback.fail();
            }
        }
    }

    /**
     * Returns "" if hashing throws, and isNeedPermission rejects an empty hash through
     * TextUtils.isEmpty.
     */
    private static String getFileMd5(String filePath) {
        String fileMD5 = "";
        try {
            fileMD5 = FileMD5Util.getFileMD5(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileMD5;
    }
}
