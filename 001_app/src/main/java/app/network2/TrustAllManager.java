/*
 * Checks client and server certificate chains by delegating to the first X509TrustManager from the
 * platform's default TrustManagerFactory. That delegate is looked up once per instance, when the
 * field is initialized. If none was found, every check throws CertificateException and no issuers
 * are accepted.
 */
package app.network2;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Validates certificates against the platform's default trust store
public final class TrustAllManager implements X509TrustManager
{
    private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

    /**
     * Returns the first X509TrustManager the factory offers; returns null if the lookup throws
     * GeneralSecurityException or no such manager exists.
     */
    private static X509TrustManager loadDefaultTrustManager()
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers())
            {
                if (trustManager instanceof X509TrustManager)
                {
                    return (X509TrustManager) trustManager;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // With no delegate, the check fails instead of accepting the chain.
        if (defaultTrustManager == null)
        {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (defaultTrustManager == null)
        {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        if (defaultTrustManager == null)
        {
            // Returns an empty array rather than null when there is no delegate.
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
