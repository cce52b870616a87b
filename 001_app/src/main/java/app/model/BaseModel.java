/*
 * An abstract base for ORMLite-mapped models that supplies the shared id, resource id, version and
 * active columns, static query helpers and per-instance stage tracking. Most static helpers build
 * a DAO from DatabaseManager's connection source with the object cache off, then query, count,
 * update or delete. Most finders then call loadCustomAttributes(stage) and store its result in
 * stageLoadedMap. A stage can also wait on other model classes: addMissingModel records them, and
 * once removeMissingModel empties a stage's list, that stage is marked loaded and attached
 * ModelNotifier observers are told.
 */
package app.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import app.util.AppUtils;
import database.DatabaseManager;
import observer.ModelNotifier;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public abstract class BaseModel<T> {

	/**
	 * Column names shared by the field annotations below and by queries such as find by id and
	 * findByResourceID.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ACTIVE = "active";

    public static final String COLUMN_RESOURCE_ID = "resource_id";
    public static final String COLUMN_VERSION = "version";

	public static final String TAG = "b";
	/**
	 * An id left at 0 is generated by the database on insert; allowGeneratedIdInsert lets a
	 * nonzero preset id be stored as given.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = COLUMN_ID)
 	public long id;

    @DatabaseField(columnName = COLUMN_RESOURCE_ID, canBeNull = true)
    public long resourceId;

    @DatabaseField(columnName = COLUMN_VERSION, canBeNull = true)
    public int version;

    /**
     * New rows are active through both the column default and the field initializer; delete()
     * clears this flag instead of removing the row.
     */
    @DatabaseField(columnName = COLUMN_ACTIVE, dataType = DataType.BOOLEAN, canBeNull = true, defaultValue = "1")
    public boolean active = true;

    /**
     * Attached ModelNotifier observers; every access synchronizes on this list itself.
     */
    public List observers = new Vector();
    /**
     * Per stage number, the model classes still awaited before that stage counts as loaded.
     */
    public HashMap<Integer, List<Class<?>>> missingModelMap = new HashMap<Integer, List<Class<?>>>();
    /**
     * Per stage number, whether the stage is loaded; a stage with no entry reads as loaded.
     */
    public HashMap<Integer, Boolean> stageLoadedMap = new HashMap<Integer, Boolean>();

	public BaseModel() {

    }

    public BaseModel(long id, int version) {
        this.id = id;
        this.version = version;
    }

    public BaseModel(long id) {
        this.id = id;
    }

    /**
     * The argument order is the reverse of BaseModel(long, int), and overloads are chosen by type,
     * so a call with (3, 10L) lands here and sets version 3 and resource id 10.
     */
    public BaseModel(int version, long resourceId) {
        this.version = version;
        this.resourceId = resourceId;
    }

	public long getId() {
        return id;
	}

    public long getResourceId() {
        return resourceId;
    }

    public int getVersion() {
        return version;
    }

    public boolean isActive() {
        return active;
    }

	public void setId(long id) {
		this.id = id;
	}

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " [ID=" + id + "]";
    }

	/*====================================================================*
	 * DATABASE METHODS													  *
	 *====================================================================*/

    public static void clearObjectCache(Class classs) throws SQLException {
        // DaoManager caches DAOs per class, so turning the object cache off here, as most helpers
        // do, affects the one shared DAO before its cache is cleared.
        Dao dao =  DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        dao.clearObjectCache();
    }

    /**
     * Counts every row of the table, inactive ones included, since no condition is applied.
     */
    public static final long count(Class classs) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        return dao.countOf();
    }

    /**
     * setCountOf turns the query into a COUNT; a null where counts all rows.
     */
    public static final long count(Class classs, Where where) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        if (where != null) {
            qb.setWhere(where);
        }
        qb.setCountOf(true);
        return dao.countOf(qb.prepare());
    }

    public static void create(Class classs) throws SQLException {
        TableUtils.createTable(DatabaseManager.getInstance().connectionSource, classs);
    }

    /**
     * Returns the first match or null. Unlike find(Class, Where), it skips loadCustomAttributes,
     * so the result's stageLoadedMap stays empty and isStageLoaded reports true for every stage.
     */
    public static <M extends BaseModel> M find(Class<M> classs, String[] columnsToRetrieve, Where where) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();

        if (where != null) {
            qb.setWhere(where);
        }
        if (columnsToRetrieve != null) {
            for (int i = 0; i < columnsToRetrieve.length; i++) {
                qb.selectColumns(columnsToRetrieve[i]);
            }
        }

        PreparedQuery query = qb.prepare();
        Object object = dao.queryForFirst(query);
        if (object != null)
            return (M) object;
        return null;
    }

    /**
     * Loads every row, active or not, then runs stage 1 of loadCustomAttributes on each and
     * records the outcome.
     */
    public static <M extends BaseModel> List<M> findAll(Class<M> classs) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        List<M> models =  dao.queryForAll();
        for(BaseModel model : models) {
            model.addToStageLoadedMap(1, model.loadCustomAttributes(1));
        }
        return models;
    }

    /**
     * Same as the one-argument findAll, but loads and records the given stage instead of stage 1.
     */
    public static <M extends BaseModel> List<M> findAll(Class<M> classs, int stage) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        List<M> models =  dao.queryForAll();
        for(BaseModel model : models) {
            model.addToStageLoadedMap(stage, model.loadCustomAttributes(stage));
        }
        return models;
    }

    /**
     * find(Class, Where) already loads and records stage 1 for a found model, so
     * loadCustomAttributes(1) runs a second time here and its later result is kept.
     */
    public static <M extends BaseModel> M findByResourceID(Class<M> classs, long id) throws SQLException {
        Where where = BaseModel.getWhere(classs);
        where.eq(COLUMN_RESOURCE_ID, id);

        M model = find(classs, where);

        if (model == null) {
            return null;
        }
        else {
            model.addToStageLoadedMap(1, model.loadCustomAttributes(1));
            return model;
        }

    }

    /**
     * Returns a Where tied to a fresh query builder. Callers add conditions and pass it to find,
     * count, update or remove, which set it on their own builders.
     */
    public static final Where getWhere(Class classs) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        return qb.where();
    }

    /**
     * Selects MAX(fieldName) as a raw string and parses it as a long. With no matching rows MAX
     * yields null, so -1 is returned. Example: values 3 and 7 give "7", then 7. Text that is not
     * an integer throws NumberFormatException.
     */
    public static long max(Class classs, String fieldName, Where where) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        if (where != null) {
            qb.setWhere(where);
        }
        qb.selectRaw("MAX(" + fieldName + ")");
        GenericRawResults<String[]> rawResults =
                dao.queryRaw(qb.prepareStatementString());

        Object result =  rawResults.getFirstResult();
        if (result != null) {
            String[] resultArray = (String[]) result;
            if(resultArray[0] != null) {
                long ret = new Long(resultArray[0]);
                return ret;
            }
        }
        return -1;
    }

    /**
     * Deletes every row matching where in one DELETE statement.
     */
    public static void remove(Class classs, Where where) throws SQLException {

        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        DeleteBuilder db = dao.deleteBuilder();
        db.setWhere(where);
        dao.delete(db.prepare());
    }

    /**
     * Deletes the row whose primary key equals id; an id with no row deletes nothing.
     */
    public static void remove(Class classs, long id) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        dao.deleteById(id);
    }

    public static void removeAll(Class classs) {
        DatabaseManager.getInstance();
    }

    /**
     * Passing false for ignoreErrors makes a failed drop, such as a missing table, throw
     * SQLException.
     */
    public static void drop(Class classs) throws SQLException {
        TableUtils.dropTable(DatabaseManager.getInstance().connectionSource, classs, false);
    }

    /**
     * Each map entry becomes one column = value pair in a single UPDATE, and a null where updates
     * every row. Example: {version=2} with where resource_id = 9 sets version 2 on those rows.
     */
    public static void update(Class classs, Where where, HashMap<String, Object> values) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        UpdateBuilder ub = dao.updateBuilder();
        if (where != null) {
            ub.setWhere(where);
        }

        Set<String> keys = values.keySet();

        for (String key : keys) {
            ub.updateColumnValue(key, values.get(key));
        }

        ub.update();
    }

    /**
     * Returns true when the stage already had an entry and false when it is newly added.
     */
    public synchronized boolean updateStageLoadedMap(int stageNumber, boolean stageLoadedValue) {
        return stageLoadedMap.put(stageNumber, stageLoadedValue) != null;
    }

    public synchronized void addToStageLoadedMap(int stageNumber, boolean stageLoadedValue) {
        stageLoadedMap.put(stageNumber, stageLoadedValue);
    }

    /**
     * A stage never recorded reads as loaded. Example: with {1=false}, stage 1 gives false and
     * stage 2 gives true.
     */
    public synchronized boolean isStageLoaded(int stageNumber) {
        Boolean loaded = stageLoadedMap.get(stageNumber);
        if(loaded == null)
            return true;
        else
            return loaded.booleanValue();
    }

    /**
     * Appends the class to the stage's list, creating the list on first use. Adding a class twice
     * needs two removeMissingModel calls. It leaves stageLoadedMap untouched.
     */
    public synchronized void addMissingModel(Class<?> model, int i) {
        List list = missingModelMap.get(i);
        if(list == null){
            List<Class<?>> vector = new Vector<Class<?>>();
            vector.add(model);
            missingModelMap.put(i, vector);
        }
        else{
            list.add(model);
        }
    }

    public void addMissingModel(Class<?> model) {
        addMissingModel(model, 1);
    }

    /**
     * Removes one occurrence of the class from the first stage list that holds it, in HashMap
     * order, then stops. Example: with {1=[A, B]}, removing A leaves [B]; removing B empties the
     * list, so stage 1 is marked loaded, dropped from the map and announced to observers.
     */
    public synchronized void removeMissingModel(Class<?> model) {
        Set<Integer> keys = missingModelMap.keySet();
        outer:
        for (Iterator<Integer> iter = keys.iterator(); iter.hasNext(); ) {
            Integer key = iter.next();

            List<Class<?>> list =  missingModelMap.get(key);
            if(list == null)
                continue;
            for (Iterator<Class<?>> it = list.iterator(); it.hasNext(); ) {
                Class<?> clazz = it.next();
                if (clazz == model) {
                    it.remove();
                    // no more missing models for this stage, so mark it loaded
                    // and notify the observers
                    if (list.isEmpty()) {
                        updateStageLoadedMap(key, true);
                        // Removing through the key iterator keeps the ongoing iteration valid.
                        iter.remove();
                        notifyModelStageDataLoaded(key);
                    }
                    break outer;
                }
            }
        }
    }

    /**
     * The finders store this result as the stage's loaded flag; this base version reads nothing
     * and reports every stage as loaded.
     */
    public synchronized boolean loadCustomAttributes(int stage) throws SQLException {
        return true;
    }

    /**
     * A new observer immediately receives this model through dispatch; attaching the same observer
     * twice has no effect.
     */
    public synchronized void attach(ModelNotifier observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
                observer.dispatch(this.getClass(), this);

            }
        }
    }

    public synchronized void detach(ModelNotifier observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * Calls onModelChanged on each attached observer while holding the list lock;
     * removeMissingModel calls this while also holding this model's lock.
     */
    public void notifyModelStageDataLoaded(int stage) {
        synchronized (observers) {
            for (Iterator i = observers.iterator(); i.hasNext(); ) {
                ModelNotifier o = (ModelNotifier) i.next();
                o.onModelChanged(stage, this.getClass(), this);
            }
        }
    }

    /**
     * Two models are equal when they share a concrete class and an id, so two unsaved instances of
     * one class, both with id 0, compare equal.
     */
    @Override
    public boolean equals(Object object) {

        if (this == object)
            return true;

        if (object == null)
            return false;

        if (this.getClass() != object.getClass())
            return false;

        BaseModel model = (BaseModel) object;
        if (this.getId() == model.getId()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Narrows the id to int; equal ids give equal hashes, which keeps this consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) this.getId();
    }

    /**
     * Inserts this model as a new row; with a generated id, ORMLite writes the assigned id back
     * into the id field.
     */
    public void persist() throws SQLException {
        Dao dao = DatabaseManager.getInstance().createDao(this.getClass());
        dao.create(this);
    }

    /**
     * Writes all mapped fields to the row that has this model's id.
     */
    public void update() throws SQLException {
        Dao dao = DatabaseManager.getInstance().createDao(this.getClass());
        dao.update(this);
    }

    /**
     * Hard delete by id, unlike delete(), which only clears the active flag.
     */
    public void remove() throws SQLException {
        Dao dao = DatabaseManager.getInstance().createDao(this.getClass());
        dao.delete(this);
    }

    /**
     * Soft delete. On failure the flag is restored so the object matches the row again, and the
     * error goes to ModelErrorResponder, which throws InitNotCalledException if it was never
     * created.
     */
    public void delete() {
        this.setActive(false);
        try {
            this.update();
        } catch (SQLException e) {
            this.setActive(true);
            ModelErrorResponder.getInstance().reportError(removeFailedMsg());
        }
    }

    /**
     * Each failure message pairs fixed text with toString(), naming the class and id.
     */
    public String persistFailedMsg() {
        return AppUtils.concatObjects("General Error in saving the model ", this.toString());
    }

    public String updateFailedMsg() {
        return AppUtils.concatObjects("General Error in updating the model ", this.toString());
    }

    public String removeFailedMsg() {
        return AppUtils.concatObjects("General Error in removing the model ", this.toString());
    }


    /**
     * Like findAll(Class) but limited to rows matching where; a null where returns all rows.
     */
    public static <M extends BaseModel> List<M> findAll(Class<M> classs, Where where) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        if (where != null) {
            qb.setWhere(where);
        }
        PreparedQuery preparedQuery = qb.prepare();
        List<M> models = dao.query(preparedQuery);
        for(BaseModel model : models) {
            model.addToStageLoadedMap(1, model.loadCustomAttributes(1));
        }
        return models;
    }

    /**
     * Looks up by primary key with optional column selection; like the other column-selecting
     * find, it does not load custom attributes.
     */
    public static <M extends BaseModel> M find(Class<M> classs, String[] columnsToRetrieve, long id) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();

        Where where = qb.where();
        where.eq(BaseModel.COLUMN_ID, id);
        qb.setWhere(where);

        if (columnsToRetrieve != null) {
            for (int i = 0; i < columnsToRetrieve.length; i++) {
                qb.selectColumns(columnsToRetrieve[i]);
            }
        }

        PreparedQuery query = qb.prepare();
        Object found = dao.queryForFirst(query);
        if (found != null)
            return (M) found;
        return null;
    }

    /**
     * A null where makes this return the table's first row, or null for an empty table.
     */
    public static <M extends BaseModel> M find(Class<M> classs, Where where) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();

        if (where != null) {
            qb.setWhere(where);
        }

        PreparedQuery query = qb.prepare();
        Object found = dao.queryForFirst(query);

        if (found == null) {
            return null;
        } else {
            M result = (M) found;
            result.addToStageLoadedMap(1, result.loadCustomAttributes(1));
            return result;
        }
    }

    /**
     * A null or empty orderBy adds no ORDER BY clause, so row order is left to the database.
     */
    public static <M extends BaseModel> List<M> findAll(Class<M> classs, Where where, String orderBy, boolean isAsc) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        if (where != null) {
            qb.setWhere(where);
        }
        if (orderBy != null && !orderBy.equals("")) {
            qb.orderBy(orderBy, isAsc);
        }
        PreparedQuery preparedQuery = qb.prepare();
        List<M> models = dao.query(preparedQuery);
        for(BaseModel model : models) {
            model.addToStageLoadedMap(1, model.loadCustomAttributes(1));
        }
        return models;
    }

    /**
     * Returns null when no row has this id; otherwise stage 1 is loaded and recorded.
     */
    public static <M extends BaseModel> M find(Class<M> classs, long id) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        Object found = dao.queryForId(id);
        if (found == null) {
            return null;
        } else {
            M result = (M) found;
            result.addToStageLoadedMap(1, result.loadCustomAttributes(1));
            return result;
        }
    }

    /**
     * The limit is always applied. Builder settings are combined at prepare(), so the order of the
     * steps here does not change the query.
     */
    public static <M extends BaseModel> List<M> findAll(Class<M> classs, String[] columnsToRetrieve, Where where, String orderBy,
                               boolean isAsc, long limit) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();

        if (orderBy != null && !orderBy.equals("")) {
            qb.orderBy(orderBy, isAsc);
        }
        qb.limit(limit);

        if (where != null) {
            qb.setWhere(where);
        }
        if (columnsToRetrieve != null) {
            for (int i = 0; i < columnsToRetrieve.length; i++) {
                qb.selectColumns(columnsToRetrieve[i]);
            }
        }

        PreparedQuery query = qb.prepare();
        List<M> list = dao.query(query);
        for(BaseModel model : list) {
            model.addToStageLoadedMap(1, model.loadCustomAttributes(1));
        }
        return list;

    }

    /**
     * Returns all rows, ordered when orderBy is non-empty, each with stage 1 loaded.
     */
    public static <M extends BaseModel> List<M> findAll(Class<M> classs, String orderBy, boolean isAsc) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        if (orderBy != null && !orderBy.equals("")) {
            qb.orderBy(orderBy, isAsc);
        }
        PreparedQuery preparedQuery = qb.prepare();
        List<M> models = dao.query(preparedQuery);
        for(BaseModel model : models) {
            model.addToStageLoadedMap(1, model.loadCustomAttributes(1));
        }
        return models;
    }

    /**
     * Unselected columns keep the values the no-argument constructor gives them, but stage 1 is
     * still loaded for each result.
     */
    public static <M extends BaseModel> List<M> findAll(Class<M> classs, String[] columnsToRetrieve, Where where) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, classs);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();

        if (where != null) {
            qb.setWhere(where);
        }


        if (columnsToRetrieve != null) {
            for (int i = 0; i < columnsToRetrieve.length; i++) {
                qb.selectColumns(columnsToRetrieve[i]);
            }
        }

        PreparedQuery query = qb.prepare();
        List<M> list = dao.query(query);
        for(BaseModel model : list) {
            model.addToStageLoadedMap(1, model.loadCustomAttributes(1));
        }
        return list;

    }
}
