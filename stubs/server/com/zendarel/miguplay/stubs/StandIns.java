// Stand-in (stubs/): starts the local stand-in servers on 127.0.0.1 and points the server settings at them.
package com.zendarel.miguplay.stubs;

/**
 * The one place that starts the stand-in servers of stubs/server for the tests and the start command.
 * Each server address of the code is a Java system property whose default is the code's own address
 * (README, "Server settings"); {@link #start()} sets each one to a server here. Servers outlive a
 * Robolectric sandbox, so they start once per JVM.
 */
public final class StandIns {
    private static final String STARTED = "miguplay.standins.started";

    private StandIns() {}

    public static synchronized void start() throws Exception {
        if (System.getProperty(STARTED) != null) return;
        // part: app
        String app = AppStandIn.start();
        System.setProperty("miguplay.api.url", app + "/");
        System.setProperty("miguplay.upload.url", app + "/interface/upload/index");
        System.setProperty("miguplay.share.img.url", app + "/img/share-demo.png");
        System.setProperty("miguplay.agreement.url", app + "/h5/cloudgame/game/serviceAgreement.html");
        System.setProperty("miguplay.portal.agreement.url", app + "/h5/cloudgame/game/serviceAgreement.html");
        // end part: app
        // part: analytics and security
        System.setProperty("uem.upload.url", UemCollector.start());
        // end part: analytics and security
        // part: sign-in
        SsoStandIn sso = SsoStandIn.startShared();
        System.setProperty("sso.host.url", sso.url());
        System.setProperty("alipay.gateway.url", sso.url() + "/alipay/gateway.do");
        // end part: sign-in
        // part: pay
        String pay = PayServer.start();
        System.setProperty("pay.url", pay + "/pay-web");
        System.setProperty("migusdk.piccode.url", pay + "/sdk/piccode.png");
        // end part: pay
        // part: cloud play
        System.setProperty("hmcp.gateway.url", HmcpStandIn.start());
        // end part: cloud play
        System.setProperty(STARTED, "true");
    }
}
