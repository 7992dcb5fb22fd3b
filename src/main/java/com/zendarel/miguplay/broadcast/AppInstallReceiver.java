/*
 * Reacts to system broadcasts for packages that were added, removed or replaced. It reads the
 * package name from the intent data. For adds and replaces of any package other than this app, it
 * deletes the matching cached APK from the download folder on external storage. For every package
 * it then asks a new GamePresenter for update info, but only when the network is connected, and
 * posts a ClientGamePackageChangeEvent on the default EventBus so subscribers can refresh. Any
 * exception in this path is caught and printed, so a bad broadcast never reaches the system.
 */
package com.zendarel.miguplay.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zendarel.miguplay.event.gameDownload.ClientGamePackageChangeEvent;
import com.zendarel.miguplay.presenter.game.GamePresenter;
import com.zendarel.miguplay.util.FileUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 安装接收器
 */

public class AppInstallReceiver extends BroadcastReceiver {

    /**
     * A new presenter is created for each broadcast and replaces the previous one.
     */
    private GamePresenter gamePresenter;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored completely.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            try {
                // The data URI has the form "package:com.example.game", so the scheme-specific
                // part is the bare package name "com.example.game".
                String packageName = intent.getData().getSchemeSpecificPart();
                // The app's own package is only left out of APK deletion; the update query and the
                // event still run for it.
                if (!"com.zendarel.miguplay".equals(packageName)) {
                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals
                            (Intent.ACTION_PACKAGE_REPLACED)) {
                        deleteApk(context, packageName);
                    }
                }

                gamePresenter=new GamePresenter(context);
                if (gamePresenter!=null&& NetworkUtils.isConnected()) {
                    gamePresenter.queryGameUpdateInfo(packageName);
                }


                // Posted for removals too, and whether or not the device is online.
                EventBus.getDefault().post(new ClientGamePackageChangeEvent(packageName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteApk(Context context, String packageName) {
        try {
            // The path is built as <external storage root>/migudownload/<package>.apk, for example
            // .../migudownload/com.example.game.apk.
            final String file = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "migudownload" +
                    File.separator + packageName + ".apk";
            //删除不必要的安装包
            FileUtils.deleteFile(file, new FileUtils.FileDeleteCallback() {
                @Override
                public void result(int delete) {
                    // Only a result of 1 shows the toast; any other result is silent.
                    if (delete == 1) {
                        String msg = "为节省您的手机空间，已直接帮您删除安装包~";
                        ToastUtils.showShort(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
