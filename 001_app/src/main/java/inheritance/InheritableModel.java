/*
 * Base for models split across two tables: the direct superclass's table, which holds _id and
 * sub_type, and the concrete class's table. Persist, update and remove first check that the
 * concrete class has a non-empty @SubTypeValue, then act on the superclass DAO and after that on
 * the class's own DAO. The finders first query only _id and sub_type. They then match each stored
 * sub_type to a class registered in AnnotationRegistry and reload the full row through
 * BaseModel.find.
 */
package inheritance;

import app.model.AnnotationRegistry;
import app.model.BaseModel;
import database.DatabaseManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.android.core.ormlite.extensions.exceptions.BadSubTypeValueException;
import com.torrarex.android.core.ormlite.extensions.exceptions.SubTypeValueMissingException;
import com.torrarex.android.core.ormlite.extensions.exceptions.SubTypesNotAnnotatedException;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public abstract class InheritableModel extends BaseModel<InheritableModel> {

    /**
     * The name of the column used for storing the sub type.
     *
     * Field Type: String
     */
    public static final String COLUMN_SUB_TYPE = "sub_type";

    /**
     * Cannot be null in the table; persist fills it from the annotation, and the finders use it to
     * choose the concrete class.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_SUB_TYPE)
    public String subType;

    public InheritableModel() {
        super();
    }

    public InheritableModel(Long id) {
        super(id);
    }

    public InheritableModel(Long id, int resourceId) {
        super(id, resourceId);
    }

    public InheritableModel(int resourceId, Long id) {
        super(resourceId, id);
    }

    /**
     * Makes two queries: a light one for the row with this _id, then a full load through
     * getSubTypeModelInstance. Returns null if the row is missing or no registered class matches
     * its sub_type.
     */
    public static BaseModel find(Class cls, long id) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, cls);
        dao.setObjectCache(false);


        QueryBuilder qb = dao.queryBuilder();
        qb.selectColumns("_id", COLUMN_SUB_TYPE);
        Where where = qb.where();
        where.eq("_id", id);
        qb.setWhere(where);

        Object model = dao.queryForFirst(qb.prepare());

        if (model == null) return null;

        InheritableModel inheritableModel = (InheritableModel) model;
        // The registry is keyed first by annotation type and then by model class; a missing entry
        // means no class carries @SubTypeValue, so lookup cannot go on.
        HashMap<Class<? extends BaseModel>, Annotation> registryMap = AnnotationRegistry.getInstance().annotationsByClass.get(SubTypeValue.class);
        if (registryMap == null) {
            throw new SubTypesNotAnnotatedException("No appropriate classes found annotated with the SubTypeValue annotation");
        }
        return getSubTypeModelInstance(registryMap, inheritableModel, 1);

    }

    /**
     * Applies the same map and the same where clause first to the superclass table and then to
     * cls's table, so each table receives every field in the map.
     */
    public static void update(Class cls, Where where, HashMap<String, Object> fieldValueMap) throws SQLException {
        SubTypeValue subTypeValue = (SubTypeValue) cls.getAnnotation(SubTypeValue.class);
        if (subTypeValue == null) {
            throw new SubTypeValueMissingException("The sub class type of SupportInheritanceModel must be annotated with SubTypeValue");
        }
        if (subTypeValue.value() == null || subTypeValue.value().equals("")) {
            throw new BadSubTypeValueException("The SubTypeValue annotation must have a non null and no empty value");
        }
        Class superClass = cls.getSuperclass();
        BaseModel.update(superClass, where, fieldValueMap);
        BaseModel.update(cls, where, fieldValueMap);
    }

    /**
     * With a null where, the query is not filtered and the first row of the table decides the
     * result.
     */
    public static BaseModel find(Class cls, Where where) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, cls);
        dao.setObjectCache(false);


        QueryBuilder qb = dao.queryBuilder();
        qb.selectColumns("_id", COLUMN_SUB_TYPE);
        if (where != null) {
            qb.setWhere(where);
        }

        Object model = dao.queryForFirst(qb.prepare());

        if (model == null) return null;

        InheritableModel inheritableModel = (InheritableModel) model;
        HashMap<Class<? extends BaseModel>, Annotation> registryMap = AnnotationRegistry.getInstance().annotationsByClass.get(SubTypeValue.class);
        if (registryMap == null) {
            throw new SubTypesNotAnnotatedException("No appropriate classes found annotated with the SubTypeValue annotation");
        }
        return getSubTypeModelInstance(registryMap, inheritableModel, 1);

    }

    /**
     * Costs one query plus one full load per row; a table of three rows needs four queries.
     */
    public static List<? extends InheritableModel> findAll(Class cls) throws SQLException {

        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, cls);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        qb.selectColumns("_id", InheritableModel.COLUMN_SUB_TYPE);

        List<? extends InheritableModel> list = dao.query(qb.prepare());
        return getSubTypeModelInstanceList(list, 1);
    }

    /**
     * Orders only when columnName is non-empty. The order of the light query is kept, because
     * getSubTypeModelInstanceList appends in the order it receives rows.
     */
    public static List findAll(Class cls, Where where, String columnName, boolean isDescending) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, cls);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        qb.selectColumns("_id", InheritableModel.COLUMN_SUB_TYPE);
        if (where != null) {
            qb.setWhere(where);
        }
        if (columnName != null && !columnName.equals("")) {
            qb.orderBy(columnName, isDescending);
        }

        List<? extends InheritableModel> list = dao.query(qb.prepare());
        return getSubTypeModelInstanceList(list, 1);
    }

    public static List findAll(Class cls, Where where) throws SQLException {
        Dao dao = DaoManager.createDao(DatabaseManager.getInstance().connectionSource, cls);
        dao.setObjectCache(false);
        QueryBuilder qb = dao.queryBuilder();
        qb.selectColumns("_id", InheritableModel.COLUMN_SUB_TYPE);
        if (where != null) {
            qb.setWhere(where);
        }
        List<? extends InheritableModel> list = dao.query(qb.prepare());
        return getSubTypeModelInstanceList(list, 1);
    }

    /**
     * Returns the first registered class whose non-empty value equals the stored sub_type. The
     * registry is a HashMap, so if two classes share a value, which one wins is not fixed. Returns
     * null when none match.
     */
    public static InheritableModel getSubTypeModelInstance(HashMap<Class<? extends BaseModel>, Annotation> registry, InheritableModel inheritableModel, int query) throws SQLException {
        String subType = inheritableModel.getSubType();
        Long id = inheritableModel.getId();
        // Load the full instance from the class whose SubTypeValue matches the stored sub type
        for (Class<? extends BaseModel> modelClass : registry.keySet()) {
            SubTypeValue subTypeValue = (SubTypeValue) registry.get(modelClass);
            if (subTypeValue.value() != null && !subTypeValue.value().equals("") && subTypeValue.value().equals(subType)) {
                BaseModel model = BaseModel.find(modelClass, id);
                return (InheritableModel) model;
            }
        }
        return null;
    }

    /**
     * Rows whose sub_type matches no class are dropped, so the result can be shorter than the
     * input. A missing registry throws even when the list is empty.
     */
    public static List<? extends InheritableModel> getSubTypeModelInstanceList(List<? extends InheritableModel> list, int query) throws SQLException {
        List<InheritableModel> finalList = new Vector<InheritableModel>();
        HashMap<Class<? extends BaseModel>, Annotation> registryMap = AnnotationRegistry.getInstance().annotationsByClass.get(SubTypeValue.class);
        if (registryMap == null) {
            throw new SubTypesNotAnnotatedException("No appropriate classes found annotated with the SubTypeValue annotation");
        }
        for (InheritableModel inheritableModel : list) {
            InheritableModel model = getSubTypeModelInstance(registryMap, inheritableModel, query);
            if (model != null) {
                finalList.add(model);
            }
        }
        return finalList;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public void persist() throws SQLException {
        Class cls = getClass();
        SubTypeValue subTypeValue = (SubTypeValue) cls.getAnnotation(SubTypeValue.class);
        if (subTypeValue == null) {
            throw new SubTypeValueMissingException("The sub class type of SupportInheritanceModel must be annotated with SubTypeValue");
        }
        if (subTypeValue.value() == null || subTypeValue.value().equals("")) {
            throw new BadSubTypeValueException("The SubTypeValue annotation must have a non null and no empty value");
        }

        // Write the row to the parent table first, then to the sub type table
        Class clazz = cls.getSuperclass();
        Dao dao = DatabaseManager.getInstance().createDao(clazz);
        // Must come before the first create, because the sub_type column cannot be null in the
        // parent row.
        setSubType(subTypeValue.value());
        dao.create(this);
        dao = DatabaseManager.getInstance().createDao(getClass());
        dao.create(this);
    }

    /**
     * The two deletes are separate calls, so an exception from the second leaves the parent row
     * already deleted.
     */
    @Override
    public void remove() throws SQLException {
        Class cls = getClass();
        SubTypeValue subTypeValue = (SubTypeValue) cls.getAnnotation(SubTypeValue.class);
        if (subTypeValue == null) {
            throw new SubTypeValueMissingException("The sub class type of SupportInheritanceModel must be annotated with SubTypeValue");
        }
        if (subTypeValue.value() == null || subTypeValue.value().equals("")) {
            throw new BadSubTypeValueException("The SubTypeValue annotation must have a non null and no empty value");
        }

        Class clazz = cls.getSuperclass();
        Dao dao = null;
        dao = DatabaseManager.getInstance().createDao(clazz);
        dao.delete(this);
        dao = DatabaseManager.getInstance().createDao(getClass());
        dao.delete(this);
    }

    /**
     * ModelList.deleteModelFromModelList relies on this to write the active flag to both tables,
     * parent first.
     */
    @Override
    public void update() throws SQLException {
        Class cls = getClass();
        SubTypeValue subTypeValue = (SubTypeValue) cls.getAnnotation(SubTypeValue.class);
        if (subTypeValue == null) {
            throw new SubTypeValueMissingException("The sub class type of SupportInheritanceModel must be annotated with SubTypeValue");
        }
        if (subTypeValue.value() == null || subTypeValue.value().equals("")) {
            throw new BadSubTypeValueException("The SubTypeValue annotation must have a non null and no empty value");
        }

        Class clazz = cls.getSuperclass();
        Dao dao = null;
        dao = DatabaseManager.getInstance().createDao(clazz);
        dao.update(this);
        dao = DatabaseManager.getInstance().createDao(getClass());
        dao.update(this);
    }
}
