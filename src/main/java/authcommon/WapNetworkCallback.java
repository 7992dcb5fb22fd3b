/*
 * Finishes a WAP handshake once the system grants the requested cellular network. It sends the
 * prepared parameters on that network, then does what doRequest does on the synchronous path: it
 * cancels the timeout timer, calls onResponse, reports and calls onSuccess, or reports a failure
 * code. The owner's callbackPending flag limits this work to the first onAvailable call, and the
 * callback unregisters itself when that call ends.
 */
package authcommon;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.cmcc.util.LogUtil;

import java.util.Map;

final class WapNetworkCallback extends ConnectivityManager.NetworkCallback {

    private BaseSso owner;
    private ConnectivityManager connectivityManager;
    private Map requestParams;

    WapNetworkCallback(BaseSso sso, ConnectivityManager connManager, Map params) {
        super();
        owner = sso;
        connectivityManager = connManager;
        requestParams = params;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void onAvailable(Network network) {
        LogUtil.debug("onAvailable after request wap");
        // Later onAvailable calls return here at once, before reaching unregisterNetworkCallback.
        if (owner.callbackPending == false) return;
        owner.callbackPending = false;
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getExtraInfo();
                LogUtil.debug("netType = " + extraInfo);
                // Only a mobile network whose extra info names one of the two accepted access
                // points, compared ignoring case, is used. Every other case cancels the timer and
                // reports 102205.
                if ("cmwap".equalsIgnoreCase(extraInfo) || "cmnet".equalsIgnoreCase(extraInfo)) {
                    Map<String, String> resultMap = HttpUtil2.httpGetOnNetwork(
                            owner.authUrl, requestParams, network);
                    if (resultMap != null) {
                        owner.onResponse(owner.appId, requestParams, resultMap);
                    }
                    // As on the synchronous path, reportData is sent whether or not the request
                    // returned a map.
                    RequestSender.getInstance(owner.context).report(owner.reportData.toString());
                    try {
                        owner.timer.cancel();
                    } catch (Exception e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                    }
                    // A null response becomes 102221, the same code doRequest uses when the
                    // synchronous handshake returns nothing.
                    if (resultMap != null) {
                        owner.onSuccess(resultMap);
                    } else {
                        owner.sendResult(102221, null);
                    }
                } else {
                    try {
                        owner.timer.cancel();
                    } catch (Exception e) {
                        LogUtil.error(e.getLocalizedMessage(), e);
                    }
                    owner.sendResult(102205, null);
                }
            } else {
                try {
                    owner.timer.cancel();
                } catch (Exception e) {
                    LogUtil.error(e.getLocalizedMessage(), e);
                }
                owner.sendResult(102205, null);
            }
        } else {
            try {
                owner.timer.cancel();
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }
            owner.sendResult(102205, null);
        }
        // Runs for every outcome of the first call, so the system stops delivering this network to
        // the callback.
        connectivityManager.unregisterNetworkCallback(this);
    }
}
