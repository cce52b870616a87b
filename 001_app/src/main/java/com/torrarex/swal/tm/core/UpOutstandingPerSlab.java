/*
 * Maps one outstanding row's amount for one slab and resolves its slab reference against the
 * shared slab list once that list has finished loading. After a query the slab field holds only an
 * id. loadCustomAttributes swaps it for the full instance if the list already has its last batch;
 * otherwise it observes the list and marks the slab list as a missing dependency. Then
 * initFromAttach or updateBatchLoaded, on seeing completion, does the same swap, clears the
 * missing mark and stops observing.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;
import observer.ModelObserver;
import app.report2.ViewUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "outstanding_per_slab")
public class UpOutstandingPerSlab extends BaseModel<UpOutstandingPerSlab>
        implements ModelObserver<UpOutstandingSlab> {

    public final static String COLUMN_ID_OUTSTANDING = "id_outstanding";
    public final static String COLUMN_ID_SLAB = "id_outstanding_slab";
    public final static String COLUMN_AMOUNT = "amount";

    /**
     * Both foreign references are required and are not auto-refreshed, so after a query each one
     * carries only its id.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = false, columnName = COLUMN_ID_OUTSTANDING)
    public UpOutstanding outStanding;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = false, columnName = COLUMN_ID_SLAB)
    public UpOutstandingSlab outStandingSlab;

    @DatabaseField(columnName = COLUMN_AMOUNT)
    public double amount;

    public UpOutstandingPerSlab(long id, int flags) {
        super(id, flags);
    }

    public UpOutstandingPerSlab(int flags, long id) {
        super(flags, id);
    }

    public UpOutstandingPerSlab(long id) {
        super(id);
    }

    public UpOutstandingPerSlab() {
    }

    public UpOutstanding getOutStanding() {
        return outStanding;
    }

    public void setOutStanding(UpOutstanding outStanding) {
        this.outStanding = outStanding;
    }

    public UpOutstandingSlab getOutStandingSlab() {
        return outStandingSlab;
    }

    public void setOutStandingSlab(UpOutstandingSlab outStandingSlab) {
        this.outStandingSlab = outStandingSlab;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public synchronized boolean loadCustomAttributes(int loadType) throws SQLException {
        super.loadCustomAttributes(loadType);
        UpOutStandingSlabList slabList = UpOutStandingSlabList.getInstance();
        // Returning false here tells the caller that this load is still pending on the slab list.
        if (slabList.isLastBatch()) {
            outStandingSlab = slabList.getModelById(outStandingSlab.getId());
            return true;
        } else {
            slabList.attach(UpOutstandingPerSlab.this);
            addMissingModel(UpOutStandingSlabList.class, loadType);
            return false;
        }
    }

    @Override
    public void initFromAttach(Class modelClass, Object... extras) {
        // Only the slab list is handled here; other model classes are ignored.
        if (modelClass == UpOutStandingSlabList.class) {
            UpOutStandingSlabList slabList = UpOutStandingSlabList.getInstance();
            // If the list is still loading, nothing happens here, and updateBatchLoaded resolves
            // the slab later.
            if (slabList.isLastBatch()) {
                outStandingSlab = slabList.getModelById(outStandingSlab.getId());
                removeMissingModel(UpOutStandingSlabList.class);
                slabList.detach(UpOutstandingPerSlab.this);
            }
        }
    }

    @Override
    public void updateBatchLoaded(Class modelClass, Class<UpOutstandingSlab> collectionClass,
                                  List<UpOutstandingSlab> modelList, boolean isLastBatch) {
        // Intermediate batches are ignored, so the lookup runs only once all slabs are in the
        // list.
        if (isLastBatch) {
            if (modelClass == UpOutStandingSlabList.class) {
                UpOutStandingSlabList slabList = UpOutStandingSlabList.getInstance();
                outStandingSlab = slabList.getModelById(outStandingSlab.getId());
                removeMissingModel(UpOutStandingSlabList.class);
                // Unlike initFromAttach, detaching here is handed to ViewUtils.detachInBackground
                // instead of being done in place.
                ViewUtils.detachInBackground(UpOutstandingPerSlab.this, slabList);
            }
        }
    }

    /**
     * Only batch completion drives the slab lookup, so single additions and removals are not acted
     * on.
     */
    @Override
    public void updateModelAdded(Class modelClass, Class<UpOutstandingSlab> collectionClass,
                                 UpOutstandingSlab model) {
        // Ignored.
    }

    @Override
    public void updateModelRemoved(Class modelClass, Class<UpOutstandingSlab> collectionClass,
                                   UpOutstandingSlab model) {
        // Ignored.
    }
}
