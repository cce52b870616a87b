package com.torrarex.android.core.utils;

/**
 * A utility class to access the C methods.
 *
 */
public class NativeMethodUtils {

    static {
        // Runs once at class initialisation, before any native call; a missing library makes that
        // initialisation fail.
        System.loadLibrary("keys");
    }

    /**
     * To implement singleton design pattern.
     */
    public static NativeMethodUtils instance;

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return the shared instance
     */
    public static NativeMethodUtils getInstance() {
        if (instance == null) {
            instance = new NativeMethodUtils();
        }
        return instance;
    }

    public native String getZipKey();
}
