/*
 * Keeps an in-memory list of models and a set of observers that are told about every visible
 * change. The add and remove methods change the list and notify observers straight away. When
 * asked to, they then write to the database on a new thread. If that write throws SQLException,
 * they undo the in-memory change, send the opposite notification and report the model's failure
 * message through ModelErrorResponder. BatchLoader fills the list through buildModelList, then
 * sets lastBatch and calls notifyBatchLoaded.
 */
package app.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import observer.ModelObserver;

public class ModelList<T extends BaseModel> {
    public static final String TAG = "d";
    /**
     * The no-argument constructor creates a new Vector; the other constructor keeps the Vector it
     * is given, so that caller and this object share one list.
     */
    public List modelList;
    public List observers = new ArrayList();
    /**
     * BatchLoader sets this to true once a full load is done; it is read and written only through
     * the synchronized accessors.
     */
    public boolean lastBatch;

    public ModelList() {
        this.modelList = new Vector();
    }

    public ModelList(Vector modelList) {
        this.modelList = modelList;
    }

    /**
     * Observers see the model before it is stored, so a caller cannot take the model as persisted
     * when this returns. A failed persist later removes the model again, sends a removal and
     * reports persistFailedMsg().
     */
    public synchronized void addToModelList(final T model, boolean dbOperation) {
        modelList.add(model);
        notifyModelAdded(model);
        if (dbOperation) {
            Thread runnable = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        model.persist();
                    } catch (SQLException e) {
                        String message = "Error in persisting instance " + model + ".Exception message is " + e;
                        // The rollback runs on the worker thread after the synchronized method has
                        // returned, so it locks the list object rather than this.
                        synchronized (getModelList()) {
                            modelList.remove(model);
                        }
                        notifyModelRemoved(model);
                        ModelErrorResponder.getInstance().reportError(model.persistFailedMsg());
                    }
                }
            });
            runnable.setPriority(3);
            runnable.start();
        }
    }

    /**
     * Inserts at the given position; an index beyond size makes the list throw before observers
     * are notified. A rollback removes the first element equal to the model, not the element at
     * that index.
     */
    public synchronized void addToModelList(int index, final T model, boolean dbOperation) {
        modelList.add(index, model);
        notifyModelAdded(model);
        if (dbOperation) {
            Thread runnable = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        model.persist();
                    } catch (SQLException e) {
                        String message = "Error in persisting instance " + model + ".Exception message is " + e;
                        synchronized (getModelList()) {
                            modelList.remove(model);
                        }
                        notifyModelRemoved(model);
                        ModelErrorResponder.getInstance().reportError(model.persistFailedMsg());
                    }
                }
            });
            runnable.setPriority(3);
            runnable.start();
        }
    }

    /**
     * Uses contains, so an observer that is equal to one already attached is ignored.
     * initFromAttach runs once, on the first attach, and receives this list as its data.
     */
    public synchronized void attach(ModelObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
                observer.initFromAttach(getClass(), this);
            }
        }
    }

    /**
     * Appends without notifying observers and without touching the database; a caller that wants
     * observers told must send the notification itself.
     */
    public synchronized void buildModelList(BaseModel model) {
        modelList.add(model);
    }

    public synchronized void buildModelList(List models) {
        modelList.addAll(models);
    }

    public void clear() {
        modelList.clear();
    }

    public boolean contains(BaseModel model) {
        return modelList.contains(model);
    }

    /**
     * A soft delete that leaves the model in the list and sends no notification. It clears the
     * active flag and writes it on the calling thread. If the write fails, the flag is set back in
     * memory only and removeFailedMsg() is reported.
     */
    public synchronized void deleteModelFromModelList(final BaseModel model) {
        model.setActive(false);
        try {
            model.update();
        } catch (SQLException e) {
            String message = e.getMessage();
            model.setActive(true);
            ModelErrorResponder.getInstance().reportError(model.removeFailedMsg());
        }
    }

    public void detach(ModelObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public T get(int position) {
        return (T) modelList.get(position);
    }

    public ModelIterator getIterator() {
        return new ModelIterator();
    }

    /**
     * Scans with ModelIterator from the start and returns the first model with the matching id,
     * skipping null entries. It returns null when none match; for ids [5, 7], a search for 7
     * returns the second element.
     */
    public T getModelById(long id) {
        ModelIterator modelIterator = getIterator();
        for (; modelIterator.hasNext(); ) {
            BaseModel baseModel = (BaseModel) modelIterator.next();
            if (baseModel != null && baseModel.getId() == id) {
                return (T) baseModel;
            }
        }
        return null;
    }

    /**
     * The same linear scan, matching on getResourceId(); the first match wins, and null means no
     * match.
     */
    public T getModelByResourceId(long resourceId) {
        ModelIterator modelIterator = getIterator();
        for (; modelIterator.hasNext(); ) {
            BaseModel baseModel = (BaseModel) modelIterator.next();
            if (baseModel.getResourceId() == resourceId) {
                return (T) baseModel;
            }
        }
        return null;
    }

    public List<T> getModelList() {
        return modelList;
    }

    public int indexOf(BaseModel model) {
        return modelList.indexOf(model);
    }

    public boolean isEmpty() {
        return modelList.isEmpty();
    }

    public synchronized boolean isLastBatch() {
        return lastBatch;
    }

    /**
     * The modelList parameter hides the field, so observers receive only the batch that was passed
     * in, not the whole list.
     */
    public synchronized void notifyBatchLoaded(List modelList, Class modelClass, boolean lastBatch) {
        synchronized (observers) {
            for (Object listener : observers) {
                ModelObserver observer = (ModelObserver) listener;
                listener.getClass().getSimpleName();
                observer.updateBatchLoaded(getClass(), modelClass, modelList, lastBatch);
            }
        }
    }

    /**
     * Holds the observers lock for the whole loop, so attach and detach wait until every observer
     * has been called.
     */
    public synchronized void notifyModelAdded(BaseModel model) {
        synchronized (observers) {
            for (Iterator i = observers.iterator(); i.hasNext(); ) {
                Object listener = i.next();
                observers.size();
                ModelObserver observer = (ModelObserver) listener;
                observer.updateModelAdded(getClass(), model.getClass(), model);
            }
        }
    }

    public synchronized void notifyModelRemoved(BaseModel model) {
        synchronized (observers) {
            for (Iterator i = observers.iterator(); i.hasNext(); ) {
                Object listener = i.next();
                observers.size();
                ModelObserver observer = (ModelObserver) listener;
                observer.updateModelRemoved(getClass(), model.getClass(), model);
            }
        }
    }

    public T remove(int position) {
        return (T) modelList.remove(position);
    }

    public boolean remove(Object object) {
        return modelList.remove(object);
    }

    /**
     * Removes and notifies first, then deletes from the store on a new thread. A failed delete
     * appends the model at the end of the list, not at its old position, and notifies observers of
     * an addition.
     */
    public synchronized void removeModelFromModelList(final BaseModel model, boolean dbOperation) {
        modelList.remove(model);
        notifyModelRemoved(model);
        if (dbOperation) {
            Thread deleteThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        model.remove();
                    } catch (SQLException e) {
                        String message = "Error in removing the instance from the datastore " + e;
                        synchronized (getModelList()) {
                            modelList.add(model);
                        }
                        notifyModelAdded(model);
                        ModelErrorResponder.getInstance().reportError(model.removeFailedMsg());
                    }
                }
            });
            deleteThread.setPriority(3);
            deleteThread.start();
        }
    }

    public T set(int position, T model) {
        return (T) modelList.set(position, model);
    }

    public synchronized void setLastBatch(boolean lastBatch) {
        this.lastBatch = lastBatch;
    }

    public int size() {
        return modelList.size();
    }

    /**
     * Reads the live list on each call, so elements added while iterating are still visited.
     */
    public class ModelIterator<E> {
        /**
         * Starts at -1, one before the first element, so the first next() returns index 0.
         */
        public int index = -1;

        /**
         * Returns null past the end instead of throwing; with three elements, calls return
         * elements 0, 1 and 2, then null.
         */
        public E next() {
            if (index < modelList.size() - 1) {
                index++;
                return (E) modelList.get(index);
            }
            return null;
        }

        public boolean hasNext() {
            return index < modelList.size() - 1;
        }

    }
}
