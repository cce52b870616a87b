/*
 * Loops without end, taking query requests one at a time from a blocking queue and running each
 * through a BatchLoader on this same thread. take blocks until a request arrives. After each load
 * the loop logs the entity name and the elapsed milliseconds.
 */
package app.queue3;

import android.util.Log;

import java.util.Calendar;
import java.util.concurrent.BlockingQueue;

import net.sqlcipher.database.SQLiteException;

import app.crash.Logger2;
import loader.BatchLoader;

public class QueryWorker implements Runnable {
    public static final String TAG = QueryWorker.class.getSimpleName();
    /**
     * Queue to watch for messages
     */
    public BlockingQueue<QueryRequest> queue;

    /**
     * Constructor. Pass in a message queue to watch
     *
     * @param queue The blocking queue to watch for incoming messages
     */
    public QueryWorker(BlockingQueue<QueryRequest> queue) {
        this.queue = queue;
    }


    @Override
    public void run() {
        // The loop has no exit. An interrupt is logged and the loop goes back to waiting on the
        // queue.
        while (true) {
            try {
                Logger2.debug(TAG, "Waiting for message");
                QueryRequest request = queue.take();
                Logger2.debug(TAG, "message read!");
                // Start time for the duration logged after the load.
                final long t = Calendar.getInstance().getTimeInMillis();
                if (request != null) {
                    // run() is called directly, so the load is synchronous and the next request is
                    // not taken until this one finishes.
                    new BatchLoader<>(request.offset, request.limit, null, request.entityClass
                            , request.callback, request.where).run();
                }
                Logger2.log(Log.INFO, TAG, "complete  " + request.entityClass.getSimpleName());
                Logger2.log(Log.INFO, TAG, "complete  time " + (Calendar.getInstance().getTimeInMillis() - t));

            } catch (InterruptedException e) {
                Logger2.error(TAG, e);
            } catch (SQLiteException e) {
                Logger2.error(TAG, e);
            }
        }
    }
}
