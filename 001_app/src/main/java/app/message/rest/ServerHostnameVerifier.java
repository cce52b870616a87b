package app.message.rest;

import app.messaging.ReliableMessenger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts only the host of the configured server URL.
 */
public final class ServerHostnameVerifier implements HostnameVerifier {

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
			return true;
		else
			return false;
	}
}
