/*
 * Runs one request of a BaseSso over the network brought up by enableHIPRI and delivers the
 * outcome to that object. It polls network type 5 until it reaches CONNECTED, then requests a
 * route to the auth host's address. With a route, it sends an HTTP GET, reports, cancels the sso
 * timer, and then either calls onSuccess or sends 102221. Without a route, it cancels the timer
 * and sends 102205.
 */
package authcommon;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmcc.util.LogUtil;

import java.util.Map;

/**
 * 开启HIPRI移动网络，并请求到认证服务器的路由后发起请求
 */
final class RouteToHostTask implements Runnable {

    private BaseSso sso;
    private ConnectivityManager connectivityManager;
    private Map routeParams;

    RouteToHostTask(BaseSso sen, ConnectivityManager cm, Map req) {
        sso = sen;
        connectivityManager = cm;
        routeParams = req;
    }

    @Override
    public final void run() {
    /* 开启HIPRI移动网络，并请求到认证服务器的路由 */
        connectivityManager.startUsingNetworkFeature(0, "enableHIPRI");

        try {
            // Waits at most about 2.5 s (five sleeps of 500 ms). The route is requested even if
            // the state never becomes CONNECTED, and an interrupt ends the wait early, which is
            // only logged.
            for (int counter = 0; counter < 5; ++counter) {
                NetworkInfo.State state = connectivityManager.getNetworkInfo(5).getState();
                if (state.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                    break;
                }

                Thread.sleep(500L);
            }
        } catch (InterruptedException e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

        // requestRouteToHost takes the host as an int, so the host part of authUrl is converted
        // first.
        int hostName = HttpUtil2.ipToInt(HttpUtil2.extractHost(sso.authUrl));
        boolean result = connectivityManager.requestRouteToHost(5, hostName);

        if (result) {
            Map<String, String> response = HttpUtil2.httpGet(sso.authUrl, routeParams);
            if (null != response) {
                sso.onResponse(sso.appId, routeParams, response);
            }
            // Reporting and the timer cancel happen whether or not the GET returned a map.
            RequestSender.getInstance(sso.context).report(sso.reportData.toString());

        /* 成功后移除Timer */
            try {
                sso.timer.cancel();
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }

            if (null != response) {
                sso.onSuccess(response);
            } else {
                sso.sendResult(102221, null);
            }
        } else {
        /* 路由失败也移除Timer */
            try {
                sso.timer.cancel();
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            }
            sso.sendResult(102205, null);
        }
    }

}
