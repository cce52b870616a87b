/*
 * A Runnable that carries one notification event to
 * ViewNotificationActivity_.refreshNotifications, so that the refresh can be queued on the
 * activity's Handler and run there.
 */
package com.torrarex.swal.tm.ui;

import com.torrarex.swal.tm.core.UpNotification;

public class NotificationUpdateTask
    implements Runnable
{

    public final ViewNotificationActivity_ activity;
    public final UpNotification notification;
    public final Class itemClass;
    public final Class modelClass;

    public NotificationUpdateTask(ViewNotificationActivity_ activity, Class modelClass, Class itemClass, UpNotification notification)
    {
        this.activity = activity;
        this.modelClass = modelClass;
        this.itemClass = itemClass;
        this.notification = notification;
    }

    @Override
    public void run()
    {
        // Any RuntimeException from the refresh is caught and dropped, so it never propagates out
        // of run into the thread executing the task.
        try
        {
            ViewNotificationActivity_.refreshNotifications(activity, modelClass, itemClass, notification);
            return;
        }
        catch(RuntimeException e)
        {
            return;
        }
    }
}
