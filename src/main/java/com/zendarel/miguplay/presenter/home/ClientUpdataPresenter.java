/*
 * Checks the server for a newer client version, shows an update dialog, and drives the download
 * and install of the new APK. doClientUpdate compares the server's versionInnerCode with the
 * running version code. A forced update always shows a dialog, and cancelling it ends the process.
 * An optional update is shown at most once per calendar day, tracked by a stored yyyyMMdd string.
 * Confirming the dialog starts AppUpdateUtil.download, whose callbacks update the dialog, the
 * shared GloabalAboutGames.isDownLoadNow flag and the attached ClientUpdataApi. The last response
 * is kept so that installApkAgain can check a downloaded file's MD5.
 */
package com.zendarel.miguplay.presenter.home;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.rsp.home.ClientUpdateRspBean;
import com.zendarel.miguplay.model.iview.ClientUpdataApi;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.AppUpdateUtil;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.FileMD5Util;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.UpdateDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClientUpdataPresenter {

    private Context mContext;
    private ClientUpdataApi mClientUpdataApi;
    /**
     * Set on confirm and cleared on cancel; progress reaches the dialog only while this is set and
     * the update is forced.
     */
    private boolean mCanSetProcress;
    /**
     * Holds the last server response; installApkAgain needs it to compare the file's MD5 with
     * md5Code.
     */
    private ClientUpdateRspBean rspBean;



    public ClientUpdataPresenter(Context context) {
        mContext = context;
        // Each new presenter clears the global download flag, so continueDownLoadApk does nothing
        // until a download is confirmed.
        GloabalAboutGames.getInstance().isDownLoadNow = false;
    }

    public void attachUpdataApi(ClientUpdataApi clientUpdataApi) {
        mClientUpdataApi = clientUpdataApi;
    }

    public void distachUpdataApi() {
        mClientUpdataApi = null;
    }

    public void doClientUpdate() {

        HttpUtil.getInstance().postHandler("game/version/queryUpgradeVersion", new BaseRequestBean(), ClientUpdateRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object Object) {
                rspBean = (ClientUpdateRspBean) Object;
                {
                    // versionInnerCode is compared as an integer through ObjectUtils.string2Int:
                    // for example, a server code of "105" against a running code of 104 shows a
                    // dialog, while "104" or lower does nothing.
                    if (rspBean != null && rspBean.resultData!= null &&  !TextUtils.isEmpty(rspBean.resultData.versionInnerCode)  && ObjectUtils.string2Int(rspBean.resultData.versionInnerCode) > AppUtils.getVersionCode()) {

                        // Any upgradeType other than "2" takes the optional path, which shows a
                        // dialog only when showFlag is empty or is anything but "0".
                        if ("2".equals(rspBean.resultData.upgradeType)) {
                            // 强制更新
                            showUpClientDialog(rspBean , true);

                        }else {
                            // 非强制更新
                            if (TextUtils.isEmpty(rspBean.resultData.showFlag) || !"0".equals(rspBean.resultData.showFlag)) {
                                // 精确到天
                                String lastShowUpdate = SPUtils.getShareString("lastShowUpdate");
                                // Days are compared as yyyyMMdd strings, not as 24-hour spans, so
                                // a dialog shown at 23:59 can appear again at 00:01.
                                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                                final String currentDay = dateFormat.format(new Date(System.currentTimeMillis()));
                                if (!TextUtils.isEmpty(lastShowUpdate) && currentDay.equals(lastShowUpdate)){
                                    //do nothing
                                }else  {
                                    // 一天只需弹一次
                                    showUpClientDialog(rspBean , false);
                                    // The day is recorded only after the dialog is shown, so a
                                    // check that shows nothing leaves the earlier date in place.
                                    SPUtils.putShareValue("lastShowUpdate" ,currentDay );
                                }

                            }
                        }

                    }
                }
            }

            @Override
            public void connectFail(String message) {

            }

            @Override
            public void fail(String message,String code) {

            }
        });
    }


    private void showUpClientDialog(final ClientUpdateRspBean rspbean, final boolean isForce ) {

        final UpdateDialog dialog = new UpdateDialog(mContext, rspbean.resultData.versionName,rspbean.resultData.upgradePic,isForce);
        dialog.setClickListener(new BaseDialog.OnClickListener() {

            @Override
            public void onConfim() {
                // The flag is raised before the download starts so that continueDownLoadApk can
                // resume it; completion, a permission request or a cancel lowers it again.
                GloabalAboutGames.getInstance().isDownLoadNow = true;
                mCanSetProcress = true;
                AppUpdateUtil.download(mContext, rspbean.resultData.md5Code, rspbean.resultData.versionUrl, rspbean.resultData.versionName, new AppUpdateUtil.AppDownloadCallback() {
                    @Override
                    public void complite(){

                        // On completion the dialog closes and the view is told, but only if one is
                        // still attached.
                        dialog.dismiss();
                        GloabalAboutGames.getInstance().isDownLoadNow = false;
                        if (mClientUpdataApi != null) {
                            mClientUpdataApi.upClientComplete();
                        }
                    }

                    @Override
                    public void fail(){
                        if (mClientUpdataApi != null) {
                            // A failure only reports the forced flag to the view; the dialog stays
                            // open and the download flag is left as it is.
                            mClientUpdataApi.faile(isForce);
                        }
                    }

                    @Override
                    public void downLoadProgress(int max ,int currentProgress) {
                        // Optional updates never show progress in the dialog, and progress
                        // callbacks that arrive after a cancel are dropped as well.
                        if (mCanSetProcress && isForce) {
                            dialog.setProgress(max,currentProgress);
                        }
                    }

                    @Override
                    public void needPermission(String filePath) {
                        // When the download needs a permission, the dialog closes, the flag
                        // clears, and the view receives the file path and the forced flag.
                        dialog.dismiss();
                        GloabalAboutGames.getInstance().isDownLoadNow = false;
                        if (mClientUpdataApi != null) {
                            mClientUpdataApi.needRequestPermission(filePath ,isForce);
                        }
                    }

                });
            }

            @Override
            public void onCancel() {
                mCanSetProcress = false;
                GloabalAboutGames.getInstance().isDownLoadNow = false;
                if (isForce) {
                    // Cancelling a forced update kills the app process; cancelling an optional one
                    // only clears the two flags.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
        dialog.show();
    }

    public void installApkAgain(String filePath , ClientUpdataApi clientUpdataApi , Context context) {
        // With a stored response, a file whose MD5 matches md5Code is installed directly; a
        // mismatch, or an MD5 that could not be computed, starts a fresh update check instead.
        if (rspBean != null && rspBean.resultData != null) {

            String md5 = getFileMd5(filePath);
            if (!TextUtils.isEmpty(md5) && TextUtils.equals(md5 , rspBean.resultData.md5Code)) {
                AppUtils.installApp(context , filePath);
            }else {
                doClientUpdate();
            }
        } else {
            // Without a stored response, the given context and view are adopted before the server
            // is asked again, so any later dialog and callbacks use them.
            mContext = context;
            mClientUpdataApi = clientUpdataApi;
            doClientUpdate();
        }
    }

    public boolean isCanInstall(Context context) {

        // Below Android O, installs are always allowed; from O on, the result is the answer of
        // PackageManager.canRequestPackageInstalls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                return false;
            }

        }
        return true;

    }

    private String getFileMd5(String filePath){
        // Any exception while hashing is printed and swallowed, leaving the empty default, which
        // installApkAgain treats as a mismatch.
        String md5 = "";
        try
        {
            md5 = FileMD5Util.getFileMD5(filePath);
        }catch(Exception e){
            e.printStackTrace();
        }
        return md5;
    }

    public void continueDownLoadApk() {
        // Resumes only while a confirmed download is in progress.
        if (GloabalAboutGames.getInstance().isDownLoadNow) {
            AppUpdateUtil.continueDownLoad();
        }
    }
}
