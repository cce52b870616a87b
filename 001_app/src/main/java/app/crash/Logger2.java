package app.crash;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * The app's log front end (through android.util.Log) and the holder of a few process-wide
 * settings made at start-up.
 */
public class Logger2 {

    public static Application application;
    /** Base address whose host ApiHostnameVerifier accepts. */
    public static String baseUrl;
    /** When set before the first request, RequestManager's queue uses the pinned-certificate factory. */
    public static boolean useCustomSocketFactory;
    public static boolean logNetwork;
    /** While set, nothing is logged. */
    public static boolean disabled;
    public static String externalStoragePath;
    public static String packageName;

    public static void log(int priority, String tag, String message) {
        if (!disabled) {
            Log.println(priority, tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void error(String tag, Throwable error) {
        if (!disabled) {
            Log.e(tag, String.valueOf(error), error);
        }
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    public static void logScreen(String shortName, String longName) {
        log("Screen", longName + " " + shortName);
    }

    /**
     * Installs a CrashHandler as the default handler for uncaught exceptions: it logs the report,
     * opens homeActivity (started from activity) with the report in the "error" extra and ends
     * the process.
     */
    public static void installCrashHandler(Activity activity, Class<? extends Activity> homeActivity) {
        CrashHandler handler = new CrashHandler();
        handler.activity = activity;
        handler.activityClass = homeActivity;
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
