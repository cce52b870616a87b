/*
 * ORMLite entity for a van row in av_vans. The van links to many villages through
 * RelAvVan_Villages rows, which are kept in an in-memory UpVillageList. persist, update and remove
 * keep those relation rows in step with the van. At load stage 1 the village list is rebuilt from
 * the relation table. The stored product reference is then swapped for the full product from the
 * application's brand list. If that list is not fully loaded yet, the van registers as an observer
 * and finishes the swap in updateBatchLoaded once the last batch arrives.
 */
package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.main.SalesforceApplication;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfProduct;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "av_vans")
public class UpAvVan extends BaseModel<UpAvVan> implements ModelObserver {

    // Tag holds the class name for logging
    public static final String TAG = UpAvVan.class.getSimpleName();

    /**
     * Created empty in the no-arg constructor, so it is never null on an instance built by ORMLite
     * or by code.
     */
    public UpVillageList villageList;

    /**
     * Always adds the village to the in-memory list. When persist is true it also writes a new
     * relation row immediately; a failed write is only logged, so the list can then hold a village
     * that has no stored link.
     */
    public synchronized void addToVillageList(UpVillage village, boolean persist) {
        villageList.buildModelList(village);
        if (persist) {
            try {
                // Lets the compiler accept the SQLException handler
                if (false) {
                    throw (SQLException) null;
                }
                new RelAvVan_Villages(this, village).persist();
            } catch (SQLException e) {
                Logger2.error(TAG, e);
            }
        }
    }


    public synchronized UpVillageList getVillageList() {
        return villageList;
    }


    // Constants for column names
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PRODUCT = "product";
    public static final String COLUMN_CALL_STARTED = "call_started";
    public static final String COLUMN_CALL_CLOSED = "call_closed";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_DISTANCE = "distance";

    // Used to identify what stages are presently loaded
    public static final int STAGE_1 = 1;

    // Persisted attributes
    @DatabaseField(columnName = COLUMN_NAME)
    public String name;
    /**
     * Non-null foreign key without auto-refresh, so after a query only the product id is set;
     * loadCustomAttributes replaces it with the full product from the brand list.
     */
    @DatabaseField(columnName = COLUMN_PRODUCT, canBeNull = false, foreign = true, foreignAutoRefresh = false)
    public NsfProduct product;
    @DatabaseField(columnName = COLUMN_CALL_STARTED)
    public long callStarted;
    @DatabaseField(columnName = COLUMN_CALL_CLOSED)
    public long callClosed;
    @DatabaseField(columnName = COLUMN_STATUS)
    public String status;
    @DatabaseField(columnName = COLUMN_DISTANCE)
    public double distance;

    // No-arg ctor needed for ORMlite to use reflection to create instance
    public UpAvVan() {
        villageList = new UpVillageList();
    }

    // Getters for attributes
    public long getCallClosed() {
        return this.callClosed;
    }

    public long getCallStarted() {
        return this.callStarted;
    }

    public double getDistance() {
        return this.distance;
    }

    public String getName() {
        return this.name;
    }

    public NsfProduct getProduct() {
        return this.product;
    }

    public String getStatus() {
        return this.status;
    }

    //Setters for Attributes
    public void setCallClosed(long callClosed) {
        this.callClosed = callClosed;
    }

    public void setCallStarted(long callStarted) {
        this.callStarted = callStarted;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct(NsfProduct product) {
        this.product = product;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stage 1 rebuilds the village list from RelAvVan_Villages rows whose id_av_van equals this
     * id, adding each without persisting so no duplicate relation rows are written. It returns
     * false whenever a product is set at stage 1, whether the product was resolved here or the
     * lookup was deferred to updateBatchLoaded. It returns true otherwise.
     */
    @Override
    public boolean loadCustomAttributes(int loadStage) throws SQLException {
        synchronized (this) {
            super.loadCustomAttributes(loadStage);

            if (loadStage == STAGE_1) {
                Where<RelAvVan_Villages, Integer> where = getWhere(RelAvVan_Villages.class);
                try {
                    where.eq("id_av_van", this.getId());

                    // Fetch the village id list using where clause
                    List<RelAvVan_Villages> avVanVillages = findAll(RelAvVan_Villages.class, where);
                    for (RelAvVan_Villages avVanVillage : avVanVillages) {
                        addToVillageList(avVanVillage.getVillage(), false);
                    }
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }

                // If the brand list already holds its last batch, the product is looked up by id
                // right away. If not, NsfBrand is marked as a missing model for stage 1 and this
                // van attaches as an observer to wait for the batch.
                NsfBrandList brandList = SalesforceApplication.getBrandList();
                if (product != null) {
                    if (brandList.isLastBatch()) {
                        NsfProduct temp = brandList.getProductById(product.getId());
                        if (temp == null) {
                            Logger2.error(TAG, "Error loading the brand!");
                        } else {
                            product = temp;
                        }
                    } else {
                        addMissingModel(NsfBrand.class, STAGE_1);
                        brandList.attach(this);
                    }
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void initFromAttach(Class listClass, Object... parameters) {

    }

    @Override
    public void updateModelAdded(Class listClass, Class modelClass, BaseModel model) {

    }

    @Override
    public void updateModelRemoved(Class listClass, Class modelClass, BaseModel model) {

    }

    /**
     * Acts only on the final batch of NsfBrandList. It repeats the product lookup done in
     * loadCustomAttributes, clears the missing-model mark and then detaches this observer from the
     * brand list.
     */
    @Override
    public void updateBatchLoaded(Class listClass, Class modelClass, List batchList, boolean lastBatch) {
        if (lastBatch && (listClass == NsfBrandList.class)) {

            NsfBrandList brandList = SalesforceApplication.getBrandList();

            if (brandList.isLastBatch()) {

                NsfProduct temp = brandList.getProductById(product.getId());
                if (temp == null) {
                    Logger2.error(TAG, "Error loading the brand!");
                } else {
                    product = temp;
                }
                removeMissingModel(NsfBrand.class);
                detachFrom(this, brandList);
            }
        }
    }

    /**
     * The detach runs on a new thread rather than inside the observer callback. The static
     * synchronized lock covers only starting that thread, not the detach itself.
     */
    public static synchronized void detachFrom(final ModelObserver observer, final ModelList modelList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                modelList.detach(observer);
            }
        }).start();
    }

    /**
     * Writes the van row first so it has an id, then inserts one relation row per village in the
     * list. Existing relation rows are not deleted, so calling this again for an already stored
     * van inserts them a second time.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        for (UpVillage villageSuper : villageList.getModelList()) {
            RelAvVan_Villages up = new RelAvVan_Villages(this, villageSuper);
            up.persist();
        }
    }

    /**
     * After updating the van row, all stored relation rows for this van are deleted and re-created
     * from villageList, so the table ends up matching the in-memory list. For example, list {V1,
     * V3} against stored {V1, V2} leaves exactly V1 and V3. An SQLException here is rethrown
     * unchecked.
     */
    @Override
    public void update() throws SQLException {
        super.update();
        Where<RelAvVan_Villages, Integer> where = getWhere(RelAvVan_Villages.class);
        try {
            where.eq("id_av_van", this.getId());

            // Fetch the village id list using where clause
            List<RelAvVan_Villages> avVanVillages = findAll(RelAvVan_Villages.class, where);
            for (RelAvVan_Villages avVanVillage : avVanVillages) {
                avVanVillage.remove();
            }

            for (UpVillage villageSuper : villageList.getModelList()) {
                RelAvVan_Villages temp = new RelAvVan_Villages(this, villageSuper);
                temp.persist();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Relation rows are deleted before super.remove(), while getId() still identifies this van in
     * the query. A query failure is rethrown as a RuntimeException before the van row itself is
     * removed.
     */
    @Override
    public void remove() throws SQLException {
        Where<RelAvVan_Villages, Integer> where = getWhere(RelAvVan_Villages.class);
        try {
            where.eq("id_av_van", this.getId());

            // Fetch the village id list using where clause
            List<RelAvVan_Villages> avVanVillages = findAll(RelAvVan_Villages.class, where);
            for (RelAvVan_Villages avVanVillage : avVanVillages) {
                avVanVillage.remove();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        super.remove();
    }
}
