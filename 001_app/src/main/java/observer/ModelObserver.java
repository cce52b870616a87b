/*
 * Callbacks from ModelList: once on first attach, on each add or removal including rollbacks, and
 * on each loaded batch; cls is the notifying list's class.
 */
package observer;

import app.model.BaseModel;

import java.util.List;

public interface ModelObserver<T extends BaseModel<?>> {
    public void initFromAttach(Class cls, Object... data);

    public void updateModelAdded(Class cls, Class<T> modelClass, T model);

    public void updateModelRemoved(Class cls, Class<T> modelClass, T model);

    public void updateBatchLoaded(Class cls, Class<T> modelClass, List<T> list, boolean lastBatch);
}
