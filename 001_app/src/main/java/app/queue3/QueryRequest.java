/*
 * Carries one paged query to QueryWorker: the entity class, a WHERE clause, the callback for
 * results, and an offset and limit.
 */
package app.queue3;

import app.model.FilterType;
import app.model.ModelList;

import com.j256.ormlite.stmt.Where;

import java.io.Serializable;

public class QueryRequest implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * QueryWorker passes these defaults, offset -1 and limit 1, to BatchLoader unchanged unless
     * the caller changes them.
     */
    public int offset = -1;
    public int limit = 1;
    public Class entityClass;
    public ModelList callback;
    public Where where;
    public FilterType listener;

    public QueryRequest(Class entityClass, ModelList callback, Where where) {
        this.entityClass = entityClass;
        this.callback = callback;
        this.where = where;
        // The constructor always starts listener as null; callers set it afterwards if they need
        // it.
        this.listener = null;
    }
}
