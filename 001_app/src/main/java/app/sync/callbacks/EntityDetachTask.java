/*
 * Runnable that, when run, detaches a RetailerEntityListener from a model list;
 * RetailerEntityListener starts it on a new thread after dispatching its results.
 */
package app.sync.callbacks;

import app.model.ModelList;

public class EntityDetachTask implements Runnable {

    public final RetailerEntityListener listener;

    public final ModelList list;

    public EntityDetachTask(RetailerEntityListener listener, ModelList list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run() {
        // detach the listener, it's work is done!
        list.detach(listener);
    }
}
