package com.crashlytics.android.core;

import java.io.InputStream;

/**
 * Stand-in for Crashlytics' pinning information (not served by Maven Central): the key store, its
 * password and the pinned public-key hashes that a PinningTrustManager checks against.
 */
public class CrashlyticsPinningInfoProvider {

    private final InputStream keyStoreStream;
    private final String keyStorePassword;
    private final String[] pins;

    public CrashlyticsPinningInfoProvider(InputStream keyStoreStream, String keyStorePassword, String[] pins) {
        this.keyStoreStream = keyStoreStream;
        this.keyStorePassword = keyStorePassword;
        this.pins = pins;
    }

    public InputStream getKeyStoreStream() {
        return keyStoreStream;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public String[] getPins() {
        return pins;
    }
}
