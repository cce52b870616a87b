package app.message.rest;

import app.messaging.ReliableMessenger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts only the host of the configured server URL.
 */
public final class ServerHostnameVerifier implements HostnameVerifier {

	// The platform's verifier, read when this class loads: before this class or ApiHostnameVerifier
	// (which reads it from here) replaces the default.
	public static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {

		String ciphersuite = session.getCipherSuite();

		ReliableMessenger app = ReliableMessenger.getInstance();
		String host = app.internalQueue.serverUrl.replace("https://", "");
		if (host.contains("/")) {
			int ind = host.indexOf("/");
			host = host.substring(0, ind);
		}

		if (host.compareTo(hostname) == 0)
			return PLATFORM_VERIFIER.verify(hostname, session);
		else
			return false;
	}
}
