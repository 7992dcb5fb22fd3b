/*
 * Returns true without checking the session when the hostname exactly equals one of three listed
 * strings, and otherwise returns the platform default verifier's answer.
 */
package sso.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts the known server hosts directly and defers all others to the default verifier.
 */
public final class TrustedHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Matching is exact and case-sensitive, and a null hostname goes to the default verifier.
        if(hostname != null && (hostname.equals("203.0.113") || hostname.equals("sso.example") || hostname.equals("203.0.113.81"))){
            return true;
        }else{
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
