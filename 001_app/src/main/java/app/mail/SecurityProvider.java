package app.mail;

import java.security.Provider;

/**
 * Registers the platform's JSSE SSL context and key/trust manager factories under the names the
 * mail transport asks for.
 */
public final class SecurityProvider extends Provider {

    public static final long serialVersionUID = 1L;

    public SecurityProvider() {
        super("HarmonyJSSE", 1.0, "Harmony JSSE Provider");
        put("SSLContext.TLS", "org.apache.harmony.xnet.provider.jsse.SSLContextImpl");
        put("Alg.Alias.SSLContext.TLSv1", "TLS");
        put("KeyManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.KeyManagerFactoryImpl");
        put("TrustManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.TrustManagerFactoryImpl");
    }
}
