package com.zendarel.uem.statistics.deeplink;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zendarel.uem.comm.AgentManager;
import com.zendarel.uem.core.NetRequest;
import com.zendarel.uem.core.ShareFileStore;
import com.zendarel.uem.core.UploadConfig;
import com.zendarel.uem.statistics.event.EventAction;
import com.zendarel.uem.upload2.UuidMatcher;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DeeplinkInterface {
    private Context mContext;

    public DeeplinkInterface(Context c) {
        mContext = c;
    }

    /**
     * 供网页获取设备标识
     *
     * @return String
     */
    @JavascriptInterface
    public String getDeviceIdentify() {
        String jsonString = null;
        try {
            jsonString = UuidMatcher.getDeviceIdentity(mContext);
            if (TextUtils.isEmpty(jsonString)) {
                jsonString = "";
            }
        } catch (Exception ex) {
            jsonString = "";
        }
        return jsonString;
    }

    /**
     * 网页调用该方法唤起App。
     *
     * @param url   String
     * @param nroi  String
     * @param nt    String
     * @param trans String
     */
    @JavascriptInterface
    public void traceDeepLink(String url, String nroi, String nt, String trans) {
        try {
            int isUp = new UploadConfig().getSdkSwitch(mContext);
            int deeplinkSwitch = new UploadConfig().getDeeplinkSwitch(mContext);
            if (1 == isUp && deeplinkSwitch == 1) {
                Map mapEvent = new HashMap<>();
                if (TextUtils.isEmpty(nt)) {
                    mapEvent.put("deeplinkid", "");
                } else {
                    mapEvent.put("deeplinkid", nt);
                }
                EventAction.onEvent("amber_dl_nhclick", mapEvent, mContext);
            }

            Context context = mContext;
            if (AgentManager.getInstance().isEventSwitch()) {
                return;
            }

            String deepLinkUrl = url + "amber_deeplink";
            int doUpload = new UploadConfig().getSdkSwitch(context);
            int doUploadDeeplink = new UploadConfig().getDeeplinkSwitch(context);
            if (1 == doUpload && doUploadDeeplink == 1) {
                String javal = trans;
                if (!TextUtils.isEmpty(trans)) {
                    javal = URLDecoder.decode(trans);
                }
                if (!TextUtils.isEmpty(nt)) {
                    NetRequest.copyToClipboard(context, nt, javal);
                    ShareFileStore.writeShareFile(nt, javal);

                    StringBuilder p = new StringBuilder();
                    p.append("?");
                    p.append(UuidMatcher.buildDlsiParams(nt, javal));
                    deepLinkUrl = deepLinkUrl + p.toString();
                }
            }
            DataCleaner.openUri(context, deepLinkUrl, nroi);
        } catch (Exception ex) {
        }
    }

}
