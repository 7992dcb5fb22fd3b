// Stand-in (stubs/): the LDNetDiagnoService network diagnosis library (traceroute and pings over
// JNI). This one resolves the host and times a TCP connect to it (port 80) a few times, reporting
// each line as an update and the whole log when done; on its own thread, stoppable.
package com.netease.LDNetDiagnoService;

import android.content.Context;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LDNetDiagnoService {
    private final String domain;
    private final LDNetDiagnoListener listener;
    private volatile boolean stopped;

    public LDNetDiagnoService(Context context, String appCode, String appVersion, String appName, String deviceId,
                              String domain, String carrierName, String isoCountryCode, String mobileCountryCode,
                              String mobileNetCode, LDNetDiagnoListener listener) {
        this.domain = domain;
        this.listener = listener;
    }

    /** The real library traces with its native code when set; this one has none. */
    public void setIfUseJNICTrace(boolean use) {
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder log = new StringBuilder("diagnose " + domain + "\n");
                try {
                    InetAddress address = InetAddress.getByName(domain);
                    line(log, "dns " + address.getHostAddress());
                    for (int i = 0; i < 3 && !stopped; i++) {
                        long start = System.currentTimeMillis();
                        try (Socket socket = new Socket()) {
                            socket.connect(new InetSocketAddress(address, 80), 2000);
                            line(log, "connect " + (System.currentTimeMillis() - start) + "ms");
                        } catch (Exception e) {
                            line(log, "connect failed " + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    line(log, "dns failed " + e.getMessage());
                }
                if (!stopped) listener.OnNetDiagnoFinished(log.toString());
            }
        }, "ldnet-diagnose").start();
    }

    private void line(StringBuilder log, String line) {
        log.append(line).append('\n');
        listener.OnNetDiagnoUpdated(line);
    }

    public void stopNetDialogsis() {
        stopped = true;
    }
}
