/*
 * Runs a QueryWorker on its own daemon thread, fed by a one-slot blocking queue, and hands it a
 * QueryRequest for UpCrop whose target is an UpCropList. The test waits on a latch that the list's
 * observer releases when updateBatchLoaded fires. It then checks the delivered batch and the list
 * itself: the list must hold both persisted crops, report the last batch and find a row by its id.
 */
package app.queue3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.BaseModel;

import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.core.UpCropList;

import observer.ModelObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The start-up loads: QueryWorker hands each request to BatchLoader, which fills the list and tells its observers. */
@RunWith(RobolectricTestRunner.class)
public class QueryWorkerTest {

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    @Test
    public void queuedRequestFillsTheListAndNotifiesItsObservers() throws Exception {
        for (String name : new String[] {"Cotton", "Rice"}) {
            UpCrop crop = new UpCrop();
            crop.setName(name);
            crop.persist();
        }
        UpCropList list = new UpCropList();
        final CountDownLatch loaded = new CountDownLatch(1);
        // A one-element array lets the anonymous observer pass the batch back to the test thread;
        // only updateBatchLoaded acts, and the other callbacks are left empty.
        final List[] batch = new List[1];
        list.attach(new ModelObserver() {
            public void initFromAttach(Class cls, Object... data) { }
            public void updateModelAdded(Class cls, Class modelClass, BaseModel model) { }
            public void updateModelRemoved(Class cls, Class modelClass, BaseModel model) { }
            public void updateBatchLoaded(Class cls, Class modelClass, List models, boolean lastBatch) {
                batch[0] = models;
                loaded.countDown();
            }
        });

        ArrayBlockingQueue<QueryRequest> queue = new ArrayBlockingQueue<>(1);
        Thread worker = new Thread(new QueryWorker(queue));
        // The thread is a daemon, so a worker still blocked on the queue does not keep the JVM
        // alive after the test.
        worker.setDaemon(true);
        worker.start();
        queue.put(new QueryRequest(UpCrop.class, list, null));

        // The five-second await makes the test fail instead of hang if no batch is ever delivered.
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertEquals(2, batch[0].size());
        assertEquals(2, list.size());
        assertTrue(list.isLastBatch());
        assertEquals("Rice", list.getModelById(list.get(1).getId()).getName());
    }
}
