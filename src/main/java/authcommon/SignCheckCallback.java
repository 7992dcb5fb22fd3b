/*
 * Handles a signature-check response for appId. On 103000, access$6200 judges the returned
 * epackage and esign. A pass saves the app info once and sets the request sender's flag to "0". It
 * then either re-sends the owner's request as its next command or reports 102000. A failed check
 * reports 102202, and any other code is reported with its resultInfo.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;

import com.cmcc.migusso.ssoutil.SpUtils;
import com.cmcc.util.LogUtil;

/**
 * 校验签名回调
 */
final class SignCheckCallback implements AuthRequest.ResultCallback {
    private SsoWorkerThread owner;
    private String appId;

    SignCheckCallback(SsoWorkerThread owner, String appId) {
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("resultCode");

        if (103000 == resultCode) {
            String epackage = bundle.getString("epackage");
            String esign = bundle.getString("esign");
            if (SsoWorkerThread.access$6200(owner, epackage, esign)) {
                Context context = owner.context;
                String appIdValue = appId;
                String sourceId = bundle.getString("sourceid");
                String isSipApp = bundle.getString("issipapp");
                // The record is written only when appId has no stored value yet, so later passes
                // never replace it. It is comma-joined as sourceid,issipapp,epackage,esign, and a
                // missing field appears as "null".
                if (SpUtils.get4Sp(context, appIdValue, null) == null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(sourceId);
                    builder.append(",");
                    builder.append(isSipApp);
                    builder.append(",");
                    builder.append(epackage);
                    builder.append(",");
                    builder.append(esign);
                    LogUtil.info("appinfo save, " + builder.toString());
                    SpUtils.save2Sp(context, appIdValue, builder.toString());
                }
                
                String sdkVersion = owner.requestBundle.getString("sdkVersion");

                RequestSender.getInstance(owner.context).setFlag("0");

                LogUtil.info("SSO online sign check success, sdkVersion: " + sdkVersion);
                // A non-empty sdkVersion selects the continuation. A null or empty one reports
                // 102000 at once.
                if (sdkVersion != null && sdkVersion.length() > 0) {
                    LogUtil.info("++++++++App Sign Check NEW VERSION starting next process");
                    // The same bundle is reused with commandid set to nextcommandid (0 if absent)
                    // and sent again with the owner's own callback.
                    owner.requestBundle.putInt("commandid", owner.requestBundle.getInt("nextcommandid"));
                    owner.sendRequest(owner.requestBundle, owner.callback);
                } else {
                    LogUtil.info("++++++++App Sign Check OLD VERSION starting callback");
                    SsoWorkerThread.access$5300(owner, 102000, null);
                }
            } else {
                LogUtil.error("appid:" + appId + " epackage:" + epackage + " esign:" + esign);
                SsoWorkerThread.access$5300(owner, 102202, null);
            }
        } else {
        	SsoWorkerThread.access$5300(owner, resultCode, bundle.getString("resultInfo"));
        }
    }
}
