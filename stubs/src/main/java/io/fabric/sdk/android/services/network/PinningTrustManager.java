/*
 * Checks a server chain by having every trust manager built from the given key store accept it,
 * then, unless no pins are given, requiring some certificate's public-key SHA-1 hex to match a
 * pin, ignoring case; client chains are always rejected.
 */
package io.fabric.sdk.android.services.network;

import com.crashlytics.android.core.CrashlyticsPinningInfoProvider;

import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for Fabric's PinningTrustManager (not served by Maven Central): a server chain must be
 * trusted by the key store and, when pins are given, hold a certificate whose public key's SHA-1
 * (hex) is one of them.
 */
public class PinningTrustManager implements X509TrustManager {

    private final TrustManager[] systemTrustManagers;
    private final String[] pins;

    public PinningTrustManager(SystemKeyStore keyStore, CrashlyticsPinningInfoProvider pinningInfo) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore.trustStore);
            systemTrustManagers = factory.getTrustManagers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        pins = pinningInfo.getPins();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates not supported!");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        for (TrustManager trustManager : systemTrustManagers) {
            ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
        }
        if (pins == null || pins.length == 0) {
            return;
        }
        for (X509Certificate certificate : chain) {
            String hash = sha1Hex(certificate.getPublicKey().getEncoded());
            for (String pin : pins) {
                if (pin.equalsIgnoreCase(hash)) {
                    return;
                }
            }
        }
        throw new CertificateException("No valid pins found in chain!");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    private static String sha1Hex(byte[] data) throws CertificateException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }
}
