package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit (not served by Maven Central). Crash reports are logged by the
 * app's own CrashHandler; this kit only marks that crash reporting was asked for.
 */
public class Crashlytics {
}
