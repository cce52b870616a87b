/*
 * Stores one planned tour item (subtype "tour_plan_item" of NsfPlannedItem) that points at an
 * NsfEntity, which may resolve to a farmer, retailer or distributor. The entity is loaded with
 * only its id. loadCustomAttributes replaces it with the full object from the farmer, retailer and
 * distributor singleton lists, but only once all three report their last batch. Otherwise it
 * attaches to all three lists, marks each model type as missing and returns false. initFromAttach
 * and updateBatchLoaded then resolve the entity against the list that calls back, remove that
 * type's missing marker and detach from that list.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;
import observer.ModelObserver;
import app.report2.ViewUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.salesforce.core.NsfDay;
import com.torrarex.salesforce.core.NsfEntity;
import com.torrarex.salesforce.core.NsfPlannedItem;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "tour_plan_item")
@SubTypeValue("tour_plan_item")
public class UpTourPlanItem extends NsfPlannedItem implements ModelObserver {

    public static final String COLUMN_ID_ENTITY = "id_entity";

    /**
     * Required foreign key; only the entity id is filled on load until one of the lists supplies
     * the full object.
     */
    @DatabaseField(columnName = COLUMN_ID_ENTITY, canBeNull = false, foreign = true, foreignAutoRefresh = false)
    public NsfEntity entity;

    public NsfEntity getEntity() {
        return entity;
    }

    public UpTourPlanItem() {
    }

    @Override
    public void initFromAttach(Class modelListClass, Object... params) {

        if (modelListClass == UpFarmerList.class) {
            UpFarmerList instance = UpFarmerList.getInstance();
            if (instance.isLastBatch()) {
                UpFarmer farmer = instance.getModelById(entity.getId());
                if (farmer != null) {
                    entity = farmer;
                }
                removeMissingModel(UpFarmer.class);
                instance.detach(this);
            }
        } else if (modelListClass == UpRetailerList.class) {
            UpRetailerList instance = UpRetailerList.getInstance();
            if (instance.isLastBatch()) {
                UpRetailer retailer = instance.getModelById(entity.getId());
                if (retailer != null) {
                    entity = retailer;
                }
                removeMissingModel(UpRetailer.class);
                instance.detach(this);
            }
        } else if (modelListClass == UpDistributorList.class) {
            UpDistributorList instance = UpDistributorList.getInstance();
            if (instance.isLastBatch()) {
                UpDistributor distributor = instance.getModelById(entity.getId());
                if (distributor != null) {
                    entity = distributor;
                }
                removeMissingModel(UpDistributor.class);
                instance.detach(this);
            }
        }

    }

    @Override
    public synchronized boolean loadCustomAttributes(int depth) throws SQLException {
        super.loadCustomAttributes(depth);
        UpFarmerList farmerInstance = UpFarmerList.getInstance();
        UpRetailerList retailerInstance = UpRetailerList.getInstance();
        UpDistributorList distributorInstance = UpDistributorList.getInstance();
        if (entity != null) {
            // All three lists must be complete; if any one is still loading, resolution is
            // deferred for all three.
            if (farmerInstance.isLastBatch() && retailerInstance.isLastBatch() &&
                    distributorInstance.isLastBatch()) {

                // The lookups run in order, each using the current entity's id, so a later match
                // overwrites an earlier one: when the id is found in both the farmer and
                // distributor lists, the distributor wins.
                UpFarmer farmer = farmerInstance.getModelById(entity.getId());
                if (farmer != null) {
                    entity = farmer;
                }

                UpRetailer retailer = retailerInstance.getModelById(entity.getId());
                if (retailer != null) {
                    entity = retailer;
                }

                UpDistributor distributor = distributorInstance.getModelById(entity.getId());
                if (distributor != null) {
                    entity = distributor;
                }
            } else {
                // Attaches to all three lists even when some of them are already on their last
                // batch.
                addMissingModel(UpFarmer.class, depth);
                farmerInstance.attach(this);

                addMissingModel(UpRetailer.class, depth);
                retailerInstance.attach(this);

                addMissingModel(UpDistributor.class, depth);
                distributorInstance.attach(this);

                return false;
            }
        }
        return true;
    }

    public void setEntity(NsfEntity entity) {
        this.entity = entity;
    }

    @Override
    public void updateModelAdded(Class listClass, Class modelClass, BaseModel model) {

    }

    @Override
    public void updateModelRemoved(Class listClass, Class modelClass, BaseModel model) {

    }

    @Override
    public void updateBatchLoaded(Class listClass, Class modelClass,
                                  List modelList, boolean notifyCall) {
        if (notifyCall) {
            if (listClass == UpFarmerList.class) {
                UpFarmerList instance = UpFarmerList.getInstance();
                UpFarmer farmer = instance.getModelById(entity.getId());
                if (farmer != null) {
                    entity = farmer;
                }
                removeMissingModel(UpFarmer.class);
                // Hands the detach to ViewUtils.detachInBackground instead of calling
                // instance.detach inline as initFromAttach does.
                ViewUtils.detachInBackground(this, instance);
            } else if (listClass == UpRetailerList.class) {
                UpRetailerList instance = UpRetailerList.getInstance();
                UpRetailer retailer = instance.getModelById(entity.getId());
                if (retailer != null) {
                    entity = retailer;
                }
                removeMissingModel(UpRetailer.class);
                ViewUtils.detachInBackground(this, instance);
            } else if (listClass == UpDistributorList.class) {
                UpDistributorList instance = UpDistributorList.getInstance();
                UpDistributor distributor = instance.getModelById(entity.getId());
                if (distributor != null) {
                    entity = distributor;
                }
                removeMissingModel(UpDistributor.class);
                ViewUtils.detachInBackground(this, instance);
            }
        }
    }

    /**
     * Passes the day to the NsfPlannedItem constructor and sets the entity directly, with no list
     * lookup.
     */
    public UpTourPlanItem(NsfEntity entity, NsfDay tour) {
        super(tour);
        this.entity = entity;
    }

}
