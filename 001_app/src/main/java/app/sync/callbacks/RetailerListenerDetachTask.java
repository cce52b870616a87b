/*
 * A Runnable that, when run, detaches the listener it was built with from the ModelList it was
 * built with; both are fixed at construction.
 */
package app.sync.callbacks;

import app.model.ModelList;

public class RetailerListenerDetachTask implements Runnable {
    public final RetailerListener listener;

    public final ModelList list;

    public RetailerListenerDetachTask(RetailerListener listener, ModelList list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run() {
        // detach the listener, it's work is done!
        list.detach(listener);
    }
}
