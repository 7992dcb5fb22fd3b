package com.privilin.hmcp.utils;

/** Once per process: the client transaction id that ties together the requests of this run. */
public class Bootstrap {
    public static synchronized void init() {
        if (Analytics.clientTransId == null) {
            Analytics.clientTransId = Long.toHexString(System.currentTimeMillis()) + CryptoUtils.getRandomString(6);
        }
    }
}
