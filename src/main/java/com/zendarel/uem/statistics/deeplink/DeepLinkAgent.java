package com.zendarel.uem.statistics.deeplink;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.event.EventAction;
import com.zendarel.uem.upload2.DeepLinkUploader;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkAgent {

    /**
     * 监听DeepLink打开App
     * @param activity Activity
     */
    public static void handleUrl(Activity activity) {
        DataCleaner.handleDeepLink(activity);
    }

    /**
     * 通过DeepLink打开App
     *
     * @param context       Context
     * @param deeplinkscht  打开App的路径前缀
     * @param noti_deeplink 打开失败时使用的下载地址
     */
    public static void openApp(Context context, String deeplinkscht, String appKey, String noti_deeplink, String nroi) {
        try {
            if (AgentManager.getInstance().isEventSwitch()) {
                return;
            }
            int isUp = new UploadConfig().getSdkSwitch(context);
            int deeplinkSwitch = new UploadConfig().getDeeplinkSwitch(context);
            String deepLinkUrl = deeplinkscht + "://amber_deeplink";
            if (1 == isUp && deeplinkSwitch == 1) {
                AgentManager.getInstance().setEventSwitch(true);
                try {
                    DeepLinkUploader deepLinkUploader = new DeepLinkUploader(context, deepLinkUrl, appKey, noti_deeplink, nroi);
                    deepLinkUploader.execute();
                } catch (Exception ex2) {
                    try {
                        DataCleaner.openUri(context, deepLinkUrl, noti_deeplink);
                        AgentManager.getInstance().setEventSwitch(false);
                        Map mapEvent = new HashMap<>();
                        mapEvent.put("deeplinkid", "");
                        EventAction.onEvent("amber_dl_click", mapEvent, context);
                    } catch (Exception ex) {
                    }
                }
            } else {
                DataCleaner.openUri(context, deepLinkUrl, noti_deeplink);
                AgentManager.getInstance().setEventSwitch(false);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Hybrid应用获取设备id
     *
     * @param webview WebView
     */
    public static void interactWithWebView(WebView webview) {
        try {
            webview.getSettings().setJavaScriptEnabled(true);
            DeeplinkInterface deeplinkInterface = new DeeplinkInterface(webview.getContext());
            webview.addJavascriptInterface(deeplinkInterface, "DeepLink_Android_JS_Bridge");
        } catch (Exception ex) {
        }
    }

    /**
     * 释放WebView相关资源：退出WebView前调用即可
     *
     * @param view WebViews
     */
    public static void cleanWebView(WebView view) {
        if (view != null) {
            try {
                view.removeJavascriptInterface("DeepLink_Android_JS_Bridge");
                view.removeJavascriptInterface("CPA_APP_JS_Bridge");
                view.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 启动 App 函数式判断模糊匹配最大时间是 6.5s
     *
     * @param listener RestoreSceneListener
     */
    public static void setRestoreSceneListener(RestoreSceneListener listener) {
        new RestoreSceneThread(listener).start();
    }

    public static void enableDeeplink() {
        try {
            AgentManager.getInstance().enableReportSwitch();
        } catch (Exception ex) {
        }
    }
}
