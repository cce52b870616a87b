/*
 * Posts status-bar notifications through a process-wide instance that holds a Context. init must
 * run before getInstance, which throws until then. Later calls to init return the existing
 * instance and ignore the new context. showNotification appends each message to a text that keeps
 * growing across calls, while showNotificationWithIntent shows only its own message, sends a
 * broadcast first, and adds a tap action when a PendingIntent is given.
 */
package app.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.exceptions.ObjectNotInitialized;

public class NotificationHelper {

    public static NotificationHelper instance;
    public Context context;
    /**
     * Text collected by showNotification over this instance's life. It starts empty, and the code
     * here only appends to it.
     */
    public String message;

    public NotificationHelper(Context context) {
        this.context = context;
        message = "";
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null)
            throw new ObjectNotInitialized("b");
        return instance;
    }

    public static synchronized NotificationHelper init(Context context) {
        if (instance == null)
            instance = new NotificationHelper(context);
        return instance;
    }

    /**
     * Posting with an id already in use replaces that notification, so reusing an id keeps the
     * growing text in one place.
     */
    public void showNotification(int notificationId, String msgTitle, String msg) {
        // Because each message is appended, the shown text holds every earlier message: "A" then
        // "B" displays "AB".
        message += msg;
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        // Set Notification Title
        builder.setContentTitle(msgTitle);

        // Set Notification Text
        builder.setContentText(message + "\n");
        builder.setColor(context.getResources().getColor(R.color.red_primary));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(true);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        builder.setStyle(inboxStyle);
        // The flag value 1 asks for the default sound only, not default lights or vibration.
        builder.setDefaults(1);
        long[] pattern = {2000};
        builder.setVibrate(pattern);
        // Issue the notification here.
        mNotifyMgr.notify(notificationId, builder.build());
    }

    public void showNotificationWithIntent(int notificationId, String msgTitle, String msg, PendingIntent pending) {

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast action is the package name plus ".notification". It is sent on every call,
        // before the notification is built and whichever branch runs.
        context.sendBroadcast(new Intent(context.getPackageName() + ".notification"));

        NotificationCompat.Builder builder;

        // With a PendingIntent, the notification uses the primary color and launcher icon and runs
        // the intent when tapped. Without one, it uses the red color and notification icon and has
        // no tap action.
        if (pending != null) {
            builder = new NotificationCompat.Builder(
                    context);

            // Set Notification Title
            builder.setContentTitle(msgTitle);

            builder.setContentText(msg + "\n");
            builder.setAutoCancel(true);
            builder.setTicker(msg);
            builder.setColor(context.getResources().getColor(R.color.colorPrimary));

            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setDefaults(1);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            {
                inboxStyle.addLine(msg);
            }
            builder.setStyle(inboxStyle);

            long[] pattern = {2000};
            builder.setVibrate(pattern);
            builder.setContentIntent(pending);
        } else {
            builder = new NotificationCompat.Builder(
                    context);

            // Set Notification Title
            builder.setContentTitle(msgTitle);

            // Set Notification Text
            builder.setContentText(msg + "\n");
            builder.setAutoCancel(true);
            builder.setTicker(msg);
            builder.setColor(context.getResources().getColor(R.color.red_primary));
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setDefaults(1);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            {
                inboxStyle.addLine(msg);
            }
            builder.setStyle(inboxStyle);

            long[] pattern = {2000};
            builder.setVibrate(pattern);
        }
        // Issue the notification here.
        mNotifyMgr.notify(notificationId, builder.build());
    }
}
