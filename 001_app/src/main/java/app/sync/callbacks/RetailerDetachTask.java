/*
 * Runnable that detaches a RetailerVersionSync observer from a model list on whatever thread runs
 * it.
 */
package app.sync.callbacks;

import app.model.ModelList;

public class RetailerDetachTask implements Runnable {

    public final RetailerVersionSync listener;
    public final ModelList list;

    public RetailerDetachTask(RetailerVersionSync listener, ModelList list) {
        this.listener = listener;
        this.list = list;
    }

    @Override
    public void run() {
        list.detach(listener);
    }

}
