package app.mail;

import java.security.PrivilegedAction;

/**
 * Registers the Harmony JSSE engine classes (TLS context, X.509 key and trust managers) on the
 * provider.
 */
final class JsseProviderSetup implements PrivilegedAction<Void> {
    private final JsseProvider provider;

    JsseProviderSetup(JsseProvider provider) {
        this.provider = provider;
    }

    @Override
    public Void run() {
        provider.put("SSLContext.TLS", "org.apache.harmony.xnet.provider.jsse.SSLContextImpl");
        provider.put("Alg.Alias.SSLContext.TLSv1", "TLS");
        provider.put("KeyManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.KeyManagerFactoryImpl");
        provider.put("TrustManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.TrustManagerFactoryImpl");
        return null;
    }
}
