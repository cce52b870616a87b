package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import app.crash.Logger2;
import app.message.rest.ServerHostnameVerifier;

/**
 * Accepts a host only if it exactly and case-sensitively equals the host part of Logger2.baseUrl.
 */
public final class ApiHostnameVerifier implements HostnameVerifier {

    /** Read when this class loads, before it is installed, so it is the platform's verifier. */
    private static final HostnameVerifier PLATFORM_VERIFIER = ServerHostnameVerifier.PLATFORM_VERIFIER;

    @Override
    public boolean verify(String host, SSLSession session) {
        session.getCipherSuite();
        String url = Logger2.baseUrl.replace("https://", "");
        // only the host part of the configured server address is compared
        if (url.contains("/")) {
            int sig = url.indexOf("/");
            url = url.substring(0, sig);
        }
        if (host.compareTo(url) != 0) {
            return false;
        }
        return PLATFORM_VERIFIER.verify(host, session);
    }
}
