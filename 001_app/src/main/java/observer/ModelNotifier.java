/*
 * Declares a dispatch taking free-form data and a typed model-change callback.
 */
package observer;

import app.model.BaseModel;

public interface ModelNotifier<T extends BaseModel<?>> {
    public void dispatch(Object... data);

    public void onModelChanged(int type, Class<T> modelClass, T model);
}
