/*
 * Loads models into a ModelList when run, usually on its own thread. Only modelsPerBatch LOAD_ALL
 * together with noOfStages SINGLE_STAGE does any work; other settings only log an error. For that
 * case it fetches every row that matches the where clause and appends the result to the list. It
 * then marks the list's last batch and notifies observers.
 */
package loader;

import app.model.BaseModel;
import app.model.FilterType;
import app.model.ModelList;
import inheritance.InheritableModel;

import com.j256.ormlite.stmt.Where;
import com.torrarex.android.core.ormlite.extensions.Inheritance;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BatchLoader<T> implements Runnable {
    public static final String TAG = BatchLoader.class.getName();
    public static final int LOAD_ALL = -1;
    public static final int SINGLE_STAGE = 1;
    public int modelsPerBatch;
    public int noOfStages;
    public Class<T> modelClass;
    public ModelList modelList;
    public Where where;
    public FilterType stage;

    public BatchLoader(int modelsPerBatch, int noOfStages, HashMap batchParams, Class modelClazz, ModelList modelList, Where where) {
        this.modelsPerBatch = modelsPerBatch;
        this.noOfStages = noOfStages;
        this.modelClass = modelClazz;
        this.modelList = modelList;
        this.where = where;
        this.stage = null;
    }

    @Override
    public void run() {
        // Any other pairing logs at SEVERE and returns, leaving the list untouched and sending no
        // notification.
        if (modelsPerBatch == LOAD_ALL) {
            if (noOfStages == SINGLE_STAGE) {
                try {
                    List result = new Vector();
                    // A class annotated with @Inheritance goes through the two-step
                    // InheritableModel lookup; any other class goes through BaseModel.findAll.
                    Inheritance inheritance = (Inheritance) modelClass.getAnnotation(Inheritance.class);
                    if (inheritance == null) {
                        result = BaseModel.findAll((Class) modelClass, this.where);

                    } else {
                        result = InheritableModel.findAll((Class) modelClass, this.where);
                    }
                    // This order lets observers that read the list or isLastBatch() inside the
                    // callback see the loaded data.
                    modelList.buildModelList(result);
                    modelList.setLastBatch(true);
                    modelList.notifyBatchLoaded(result, modelClass, true);
                } catch (SQLException e) {
                    Logger.getLogger(TAG).log(Level.SEVERE, e.getMessage());
                }
            } else {
                Logger.getLogger(TAG).log(Level.SEVERE, "This feature of multiple stage load is not yet supported. Please pass noOfStages = SINGLE_STAGE");
            }
        } else {
            Logger.getLogger(TAG).log(Level.SEVERE, "This feature of batch load not yet supported. Please pass modelsPerBatch = LOAD_ALL and noOfStages = SINGLE_STAGE");
        }
    }
}
