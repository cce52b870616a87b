package io.fabric.sdk.android.services.network;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * Stand-in for Fabric's SystemKeyStore (not served by Maven Central): the trust store loaded from
 * the given stream and password.
 */
public class SystemKeyStore {

    public final KeyStore trustStore;

    public SystemKeyStore(InputStream keyStoreStream, String password) {
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(keyStoreStream, password != null ? password.toCharArray() : null);
            trustStore = store;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
