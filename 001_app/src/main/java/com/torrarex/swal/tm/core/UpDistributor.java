/*
 * A distributor entity stored in the distributors table under the DISTRIBUTOR subtype. It carries
 * collection figures, a customer code and two in-memory child lists: outstanding entries and
 * per-product data. Loading reads product data straight from the database but takes outstanding
 * entries from the shared outstanding list held by UpCoreSystem. If that list has not finished
 * loading, the distributor registers as an observer, fills its list later in initFromAttach or
 * updateBatchLoaded, and then detaches. persist writes the entity and then every child, while
 * update deletes the stored outstanding rows and their per-slab rows before writing the current
 * list back.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.persist.QueueRegistry;
import app.report2.ViewUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfContactList;
import com.torrarex.salesforce.core.NsfEntity;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "distributors")
@SubTypeValue("DISTRIBUTOR")
public class UpDistributor extends NsfEntity implements ModelObserver {

    public static final String TAG = "UpDistributor";

    /**
     * Reassigned, not merged, once the shared outstanding list can be read, so entries added here
     * before that point are replaced by the list lookup returns for this distributor's id.
     */
    public UpOutstandingList outstandingList = new UpOutstandingList();
    /**
     * Filled by loadCustomAttributes from rows whose distributor column matches this id; the load
     * adds to the list as it stands and does not reset it first.
     */
    public UpDistributorProductDataList distributorProductDataList = new UpDistributorProductDataList();

    public final static String COLUMN_COLLECTION_PLAN = "collection_plan";
    public final static String COLUMN_ACTUAL_COLLECTION = "actual_collection";
    public final static String COLUMN_ID_GEO = "id_geo";

    @DatabaseField(columnName = COLUMN_COLLECTION_PLAN)
    public float collectionPlan;

    @DatabaseField(columnName = COLUMN_ACTUAL_COLLECTION)
    public float actualCollection;

    public final static String COLUMN_CUSTOMER_CODE = "customer_code";

    @DatabaseField(columnName = COLUMN_CUSTOMER_CODE)
    public String customerCode;

    public UpDistributor() {
    }

    public UpDistributor(Long id, int status) {
        super(id, status);
    }

    public UpDistributor(long id, int type, NsfContactList contactList, NsfAddress primaryAddress, String firstName, String lastName, String middleName, String subType, int status) {
        super(id, type, contactList, primaryAddress, firstName, lastName, middleName, subType, status);
    }

    /**
     * Synchronized on the distributor, the same lock loadCustomAttributes holds, so an add cannot
     * interleave with a load; whether the entry is also queued is left to addToModelList.
     */
    public synchronized void addToOutstandingList(UpOutstanding outstanding, boolean bEnqueue) {
        outstandingList.addToModelList(outstanding, bEnqueue);
    }

    /**
     * A null entry is ignored. The entry is added with the list's own queuing turned off and is
     * queued separately through QueueRegistry only when bEnqueue is true, so the list itself never
     * enqueues product data.
     */
    public void addToProductDataList(UpDistributorProductData productData, boolean bEnqueue) {
        if (productData != null) {
            distributorProductDataList.addToModelList(productData, false);
            if (bEnqueue) {
                QueueRegistry.enqueue(productData);
            }
        }
    }

    public float getActualCollection() {
        return actualCollection;
    }

    public float getCollectionPlan() {
        return collectionPlan;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public UpDistributorProductDataList getDistributorProductDataList() {
        return distributorProductDataList;
    }

    public UpOutstandingList getOutstandingList() {
        return outstandingList;
    }

    /**
     * Observer callback for the shared outstanding list. Only when that list reports its last
     * batch does the distributor take its own entries, clear the missing marker set by
     * loadCustomAttributes and detach; otherwise it stays attached and waits.
     */
    @Override
    public void initFromAttach(Class modelClass, Object... extras) {
        if (modelClass == UpOutstandingList.class) {
            UpOutstandingList list = UpCoreSystem.getOutstandingList();
            if (list.isLastBatch()) {
                outstandingList = list.getListOfOutstandingByDistributorId(getId());
                removeMissingModel(UpOutstandingList.class);
                list.detach(this);
            }
        }
    }

    /**
     * Runs under the distributor's lock. Product data is queried by distributor id, and a
     * SQLException there is printed and swallowed so loading continues. Returns true when the
     * outstanding entries can be taken at once. Returns false when the shared list is still
     * loading: the outstanding list is then marked missing at maxDepth and the distributor
     * attaches as an observer, so initFromAttach or updateBatchLoaded can finish the work.
     */
    @Override
    public boolean loadCustomAttributes(int maxDepth) throws SQLException {
        synchronized (this) {
            super.loadCustomAttributes(maxDepth);

            boolean bListLoaded = true;
            UpOutstandingList list = UpCoreSystem.getOutstandingList();

            Where<UpDistributorProductData, Long> where = BaseModel.getWhere(UpDistributorProductData.class);
            try {
                where.eq(UpDistributorProductData.COLUMN_ID_DISTRIBUTOR, getId());
                List<UpDistributorProductData> productDataList = BaseModel.findAll(UpDistributorProductData.class, where);

                for (UpDistributorProductData productData : productDataList) {
                    addToProductDataList(productData, false);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (list.isLastBatch()) {
                if (list.isLastBatch()) {
                    outstandingList = list.getListOfOutstandingByDistributorId(getId());
                }
            } else {
                bListLoaded = false;
                addMissingModel(UpOutstandingList.class, maxDepth);
                list.attach(this);
            }

            return bListLoaded;
        }
    }

    /**
     * Writes the entity first, then each outstanding entry, then each product-data entry. A
     * SQLException from any write stops the loop and propagates, leaving the rows already written
     * in place.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        ModelList<UpOutstanding> outstandingList = getOutstandingList();

        if (outstandingList != null) {
            for (int i = 0; i < outstandingList.size(); i++) {
                outstandingList.get(i).persist();
            }
        }

        ModelList<UpDistributorProductData>
                productDataList = getDistributorProductDataList();

        if (productDataList != null) {
            for (int i = 0; i < productDataList.size(); i++) {
                UpDistributorProductData productData = productDataList.get(i);
                productData.persist();
            }
        }

    }

    @Override
    public void update() throws SQLException {
        // Stored outstanding rows (with their per-slab rows) are replaced by the current list;
        // product data rows are updated, new ones added.
        super.update();
        // Stored outstanding rows are found by distributor id. For each one, the per-slab rows
        // keyed by its id are removed before the outstanding row itself.
        Where<UpOutstanding, Long> outstandingWhere = BaseModel.getWhere(UpOutstanding.class);
        for (UpOutstanding stored : BaseModel.findAll(UpOutstanding.class, outstandingWhere.eq(UpOutstanding.COLUMN_ID_DISTRIBUTOR, getId()))) {
            Where<UpOutstandingPerSlab, Long> slabWhere = BaseModel.getWhere(UpOutstandingPerSlab.class);
            BaseModel.remove(UpOutstandingPerSlab.class, slabWhere.eq(UpOutstandingPerSlab.COLUMN_ID_OUTSTANDING, stored.getId()));
            stored.remove();
        }
        // Each entry in the current list is written with persist, since its old row has already
        // been deleted.
        for (int i = 0; i < outstandingList.size(); i++) {
            outstandingList.get(i).persist();
        }
        for (int i = 0; i < distributorProductDataList.size(); i++) {
            UpDistributorProductData productData = distributorProductDataList.get(i);
            // An id of 0 marks an entry never saved, so it is inserted; any other id is updated in
            // place. Example: a list holding ids 0 and 42 inserts the first entry and updates the
            // second.
            if (productData.getId() == 0) {
                productData.persist();
            } else {
                productData.update();
            }
        }
    }

    public void setActualCollection(float actualCollection) {
        this.actualCollection = actualCollection;
    }

    public void setCollectionPlan(float collectionPlan) {
        this.collectionPlan = collectionPlan;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * Shows the first name only; a null first name gives null.
     */
    @Override
    public String toString() {
        String name = getFirstName();
        return name;
    }

    /**
     * Batch-completion callback that acts only when bMissingItemsLoaded is true and the batch is
     * the outstanding list. Unlike initFromAttach it does not check isLastBatch. It takes this
     * distributor's entries, clears the missing marker and detaches in the background through
     * ViewUtils.
     */
    @Override
    public void updateBatchLoaded(Class modelClass, Class otherClass, List idList, boolean bMissingItemsLoaded) {
        if (bMissingItemsLoaded) {
            if (modelClass == UpOutstandingList.class) {
                UpOutstandingList list = UpCoreSystem.getOutstandingList();
                outstandingList = list.getListOfOutstandingByDistributorId(getId());
                removeMissingModel(UpOutstandingList.class);
                ViewUtils.detachInBackground(this, list);
            }
        }
    }

    /**
     * Added and removed notifications are ignored; the distributor reacts only to attach and batch
     * completion.
     */
    @Override
    public void updateModelAdded(Class modelClass, Class otherClass, BaseModel modelObject) {
    }

    @Override
    public void updateModelRemoved(Class modelClass, Class otherClass, BaseModel modelObject) {
    }

}
