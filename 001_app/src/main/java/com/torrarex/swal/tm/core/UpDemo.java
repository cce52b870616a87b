/*
 * Persists one demo in the demo table. A demo links a field day, a product, a farmer and a crop
 * grown, and holds a dosage, a tank count, a name and a sync status string. Its RelDemoFollowUp
 * rows are kept in memory and saved separately. loadCustomAttributes loads the field day's own
 * attributes and reads the follow-ups and the crop grown from the database. It resolves product
 * and farmer from the brand list and UpFarmerList once both are fully loaded; otherwise it
 * attaches as an observer and waits for updateBatchLoaded. persist, update and remove carry the
 * field day and follow-ups along with the demo row.
 */
package com.torrarex.swal.tm.core;

import app.main.SalesforceApplication;
import app.crash.Logger2;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfProduct;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "demo")
public class UpDemo extends BaseModel<UpDemo> implements ModelObserver {
    public static final String TAG = UpDemo.class.getSimpleName();
    public static final String COLUMN_NO_TANKS = "noOfTanksSprayed";
    public static final String COLUMN_ID_PRODUCT = "id_product";
    public static final String COLUMN_ID_FIELD_DAY = "id_field_day";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PRODUCT_DOSAGE = "product_dosage";
    public static final String COLUMN_ID_CROP_GROWN = "id_crop_grown";
    public static final String COLUMN_ID_FARMER = "id_farmer";
    public static final String COLUMN_SYNC_STATUS = "syncStatus";



    /**
     * Holds a DEMO_STATUS name as text; a new demo starts as NOT_STARTED.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_SYNC_STATUS)
    public String syncStatus=DEMO_STATUS.NOT_STARTED.toString();

    public enum DEMO_STATUS {
        NOT_STARTED,
        IN_PROGRESS,
        SUCCESS,
        SYNCED,
        FAILED
    }

    /**
     * Unlike the other references, the field day is auto-refreshed by ORMLite when the demo is
     * read. It must be non-null for persist and update, which call into it first.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_FIELD_DAY, foreign = true, foreignAutoRefresh = true)
    public UpFieldDay fieldDay;
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_PRODUCT, foreign = true)
    public NsfProduct product;
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_FARMER, foreign = true)
    public UpFarmer farmer;
    @DatabaseField(columnName = COLUMN_PRODUCT_DOSAGE)
    public double productDosage;
    @DatabaseField(columnName = COLUMN_NO_TANKS)
    public double noTanks;
    /**
     * Read as an id only, then replaced in loadCustomAttributes by a database query on that id.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_CROP_GROWN, foreign = true)
    public UpCropGrown cropGrown;
    @DatabaseField(columnName = COLUMN_NAME)
    public String name;
    /**
     * Not a column; it is filled from RelDemoFollowUp rows by loadCustomAttributes and written
     * back by persist and update.
     */
    public List<RelDemoFollowUp> followUpDates = new ArrayList<>();

    public UpDemo() {
    }

    /**
     * Keeps the follow-up in memory and saves it at once when updateDatabase is true. An
     * SQLException is logged through Logger2, and the in-memory add is kept.
     */
    public void addToFollowUpDates(RelDemoFollowUp followUpDate, boolean updateDatabase) {
        followUpDates.add(followUpDate);
        if (updateDatabase) {
            try {
                followUpDate.persist();
            } catch (SQLException e) {
                Logger2.error(TAG, e);
            }
        }
    }

    public UpCropGrown getCropGrown() {
        return cropGrown;
    }

    public UpFarmer getFarmer() {
        return farmer;
    }

    public UpFieldDay getFieldDay() {
        return fieldDay;
    }

    public List<RelDemoFollowUp> getFollowUpDates() {
        return followUpDates;
    }

    public String getName() {
        return name;
    }

    public double getNoTanks() {
        return noTanks;
    }

    public NsfProduct getProduct() {
        return product;
    }

    public double getProductDosage() {
        return productDosage;
    }

    public String getSyncStatus() {
        return syncStatus;
    }


    @Override
    public synchronized boolean loadCustomAttributes(int connectivityMode) throws SQLException {
        super.loadCustomAttributes(connectivityMode);
        // The field day resolves its own references here; its return value is ignored, so it does
        // not affect this method's result.
        if (fieldDay != null) {
            fieldDay.loadCustomAttributes(connectivityMode);
        }
        Where where = getWhere(RelDemoFollowUp.class);
        where.eq("id_demo", getId());
        // Each follow-up row whose id_demo equals this demo's id is added to followUpDates.
        List<RelDemoFollowUp> relDemoFollowUps = findAll(RelDemoFollowUp.class, where);
        for (RelDemoFollowUp relDemoFollowUp : relDemoFollowUps) {
            followUpDates.add(relDemoFollowUp);
        }

        where = getWhere(UpCropGrown.class);
        where.eq("_id", cropGrown.getId());
        // The crop grown is fetched by _id from its own table, unlike product and farmer, which
        // come from in-memory lists.
        cropGrown = find(UpCropGrown.class, where);

        ModelList<UpFarmer> farmerModelList = UpFarmerList.getInstance();
        NsfBrandList nsfBrands = SalesforceApplication.getBrandList();
        // The product comes from NsfBrandList.getProductById and keeps its id-only value if no
        // brand holds it; the farmer is assigned straight from getModelById.
        if (farmerModelList.isLastBatch() && nsfBrands.isLastBatch()) {
            NsfProduct loadedProduct = nsfBrands.getProductById(product.getId());
            if (loadedProduct != null) {
                product = loadedProduct;
            }
            farmer = farmerModelList.getModelById(farmer.getId());
            return true;
        } else {
            // Both list classes are marked missing and observed, even if one of them is already
            // complete.
            addMissingModel(UpFarmerList.class);
            farmerModelList.attach(this);
            addMissingModel(NsfBrandList.class);
            nsfBrands.attach(this);
            return false;
        }
    }

    @Override
    public void persist() throws SQLException {
        fieldDay.persist();
        super.persist();
        if (followUpDates != null) {
            for (int i = 0; i < followUpDates.size(); i++) {
                RelDemoFollowUp demoFollowUp = followUpDates.get(i);
                demoFollowUp.setDemo(this);
                demoFollowUp.persist();
            }
        }
    }

    @Override
    public void remove() throws SQLException {
        for (RelDemoFollowUp demoFollowUp : followUpDates) {
            demoFollowUp.remove();
        }
        super.remove();
    }

    public void setCropGrown(UpCropGrown cropGrown) {
        this.cropGrown = cropGrown;
    }

    public void setFarmer(UpFarmer farmer) {
        this.farmer = farmer;
    }

    public void setFieldDay(UpFieldDay fieldDay) {
        this.fieldDay = fieldDay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoTanks(double noTanks) {
        this.noTanks = noTanks;
    }

    public void setProduct(NsfProduct product) {
        this.product = product;
    }

    public void setProductDosage(double productDosage) {
        this.productDosage = productDosage;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public void update() throws SQLException {
        super.update();
        fieldDay.update();
        // Replace the stored follow-ups with the current ones
        Where where = getWhere(RelDemoFollowUp.class);
        where.eq("id_demo", getId());
        List<RelDemoFollowUp> relDemoFollowUps = findAll(RelDemoFollowUp.class, where);
        for (RelDemoFollowUp relDemoFollowUp : relDemoFollowUps) {
            relDemoFollowUp.remove();
        }
        // Saving after the deletes means a follow-up that was dropped from followUpDates stays
        // deleted, and each kept one is written back once.
        for (RelDemoFollowUp v : followUpDates) {
            v.persist();
        }
    }

    @Override
    public void updateBatchLoaded(Class batchClass, Class modelListClass, List modelList, boolean addedToModel) {
        if (addedToModel) {
            if (batchClass == UpFarmerList.class) {
                farmer = UpFarmerList.getInstance().getModelById(farmer.getId());
                removeMissingModel(UpFarmerList.class);
                ViewUtils.detachInBackground(this, UpFarmerList.getInstance());
            } else if (batchClass == NsfBrandList.class) {
                NsfBrandList nsfBrandList = SalesforceApplication.getBrandList();
                NsfProduct loadedProduct = nsfBrandList.getProductById(product.getId());
                if (loadedProduct != null) {
                    product = loadedProduct;
                }
                removeMissingModel(NsfBrandList.class);
                ViewUtils.detachInBackground(this, nsfBrandList);
            }
        }
    }

    @Override
    public void updateModelAdded(Class batchClass, Class modelListClass, BaseModel model) {
    }

    @Override
    public void updateModelRemoved(Class batchClass, Class modelListClass, BaseModel model) {
    }

    @Override
    public void initFromAttach(Class batchClass, Object... mandatoryAttachParams) {

    }

}
