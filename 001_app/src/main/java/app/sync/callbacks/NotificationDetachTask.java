/*
 * Runnable that detaches a NotificationSync observer from a model list, so the callback can detach
 * on a new thread.
 */
package app.sync.callbacks;

import app.model.ModelList;

public class NotificationDetachTask implements Runnable {
    
    public final NotificationSync listener;
    public final ModelList list;
    
    public NotificationDetachTask(NotificationSync outletSync,
            ModelList detachedList) {
        listener = outletSync;
        list = detachedList;
    }

    @Override
    public void run() {
        list.detach(listener);
    }
}
