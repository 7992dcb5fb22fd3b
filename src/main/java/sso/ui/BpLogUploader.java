/*
 * Uploads one report per run: LoginResultBuilder builds the POST body from which, the bundle and a
 * memory-info JSON, and nothing is sent when that body is empty. The connection gets an SSL socket
 * factory whose only trust anchor is the certificate read from assets, plus
 * TrustedHostnameVerifier for host checks. The outcome is only logged and nothing is returned to a
 * caller.
 */
package sso.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Posts a BP log report to the log server, trusting only the bundled bpserver.crt certificate.
 */
public final class BpLogUploader implements Runnable {

    private int which;
    private Bundle bd;
    private Context context;

    public BpLogUploader(Context context, int which, Bundle bd){
        this.context = context;
        this.which = which;
        this.bd = bd;
    }

    @Override
    public final void run() {
        HttpsURLConnection con = null;
        JSONObject info = LoginResultBuilder.memoryInfoJson(context);
        String postDataString = LoginResultBuilder.buildReportString(this.which, this.bd, info);
        Context context = this.context;
        if(!TextUtils.isEmpty(postDataString)){
            try {
                // Opening the connection does not connect yet, so the socket factory and verifier
                // set below still apply when getOutputStream connects.
                con = (HttpsURLConnection) new URL(HostConfig.getHostLogBpAdd()).openConnection();

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = null;
                Certificate ca = null;
                try {
                    // The asset stream is closed in finally even if parsing fails; an exception
                    // here skips the upload and is logged below.
                    caInput = context.getAssets().open("bpserver.crt");
                    ca = cf.generateCertificate(caInput);
                    LogUtil.info("ca=" + ((X509Certificate) ca).getSubjectDN());
                } finally {
                    if (caInput != null) {
                        caInput.close();
                    }
                }

                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with nulls creates an empty keystore, which must be initialized before
                // setCertificateEntry can be called.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered, and a null random
                // source uses the default.
                sslcontext.init(null, tmf.getTrustManagers(), null);

                con.setSSLSocketFactory(sslcontext.getSocketFactory());
                con.setHostnameVerifier(new TrustedHostnameVerifier());

                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(5 * 1000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setDefaultUseCaches(false);
                OutputStream outputStream = con.getOutputStream();
                // The body is encoded with the platform default charset.
                outputStream.write(postDataString.getBytes());

                outputStream.flush();
                outputStream.close();
                int resultCode = con.getResponseCode();
                if (200 == resultCode) {
                    LogUtil.info("Http response code is " + 200 + ", UpLoadBpLog success!");
                } else {
                    LogUtil.warn("UpLoadBpLog failed, Http response code is " + con.getResponseCode()
                            + " not 200 !");

                }
            } catch (IOException e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            } finally {
                if (null != con) {
                    con.disconnect();
                }
            }
        }
    }
}
