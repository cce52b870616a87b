/*
 * Turns an uncaught exception into a plain-text report: the stack trace, then device and firmware
 * fields from Build, each block under a banner line. The report goes to Logger2.log and, when
 * activityClass is set, becomes the "error" extra of a newly started instance of that activity.
 * The process then kills itself, so uncaughtException never returns normally.
 */
package app.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.text.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * activity must be non-null whenever activityClass is set, because it is both the Intent's
     * context and the object that starts it; this class never sets either field.
     */
    public Activity activity;
    public Class<? extends Activity> activityClass;

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));

        StringBuilder errorReport = new StringBuilder();
        errorReport.append("************ CAUSE OF ERROR ************\n\n");
        errorReport.append(stackTrace.toString());

        errorReport.append("\n************ DEVICE INFORMATION ***********\n");
        errorReport.append("Brand: ");
        StringUtils.appendAll(errorReport,Build.BRAND, "\n", "Device: ");
        StringUtils.appendAll(errorReport,Build.DEVICE, "\n", "Model: ");
        StringUtils.appendAll(errorReport,Build.MODEL, "\n", "Id: ");
        StringUtils.appendAll(errorReport,Build.ID, "\n", "Product: ");
        errorReport.append(Build.PRODUCT);
        errorReport.append("\n");

        errorReport.append("\n************ FIRMWARE ************\n");
        errorReport.append("SDK: ");
        errorReport.append(Build.VERSION.SDK_INT);
        errorReport.append("\n");
        errorReport.append("Release: ");
        StringUtils.appendAll(errorReport, Build.VERSION.RELEASE, "\n", "Incremental: ");
        errorReport.append(Build.VERSION.INCREMENTAL);
        errorReport.append("\n");

        Logger2.log(TAG, errorReport.toString());

        if (activityClass != null) {
            Intent intent = new Intent (activity, activityClass);
            intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra ("error", errorReport.toString());
            activity.startActivity (intent);
        }

        // Once the process ends here, the report lives on only in the Intent extra;
        // System.exit(10) follows as a second stop with a nonzero status.
        android.os.Process.killProcess (android.os.Process.myPid());
        System.exit (10);
    }
}
