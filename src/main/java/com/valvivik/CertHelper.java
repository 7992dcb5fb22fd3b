/*
 * Builds an SSLSocketFactory whose trust store holds the certificate packaged as the app asset
 * "server.crt". getSSLSocketFactory opens the asset and hands the stream to createSocketFactory.
 * That method parses it as X.509, stores it in an empty in-memory KeyStore, builds trust managers
 * from that store and initializes a TLS SSLContext with them. Both methods return null instead of
 * throwing when opening, parsing or setup fails.
 */
package com.valvivik;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CertHelper {

    /**
     * Any exception from certificate parsing, keystore or TLS setup is caught, so the caller only
     * ever sees a factory or null.
     */
    private static SSLSocketFactory createSocketFactory(InputStream... pem)

    {
        SSLSocketFactory ret = null;
        try
        {
            CertificateFactory certFact = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore; without this call
            // setCertificateEntry would throw because the store is not initialized.
            keyStore.load(null);
            for(int i = 0; i<= 0; i++)
            {
                InputStream certInput = pem[0];
                Certificate cert = certFact.generateCertificate(certInput);
                String alias = Integer.toString(0);

                // The certificate is stored under the alias "0".
                keyStore.setCertificateEntry(alias, cert);
                // The stream is closed once the certificate is parsed, and an error on close is
                // ignored.
                if(certInput != null)
                    try { certInput.close(); } catch (IOException e) { /* ignore */ }
            }
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            // Passing null key managers means no client certificate is offered; peers are checked
            // only against the certificate in keyStore.
            sslcontext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            ret = sslcontext.getSocketFactory();
        }
        catch(Exception e)
        {
        }
        return ret;
    }

    /**
     * Callers must handle a null result, which comes from a missing asset or any failure inside
     * createSocketFactory.
     */
    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("server.crt");
            if(inputStream != null) {
                SSLSocketFactory sslSocketFactory = CertHelper.createSocketFactory(inputStream);
                return sslSocketFactory;
            }
        } catch (IOException e) {
        }
        return null;
    }
}
