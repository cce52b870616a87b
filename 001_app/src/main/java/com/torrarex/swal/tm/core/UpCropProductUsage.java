/*
 * Records in the cropProductUsage table what percentage of a product is used on a crop, as a
 * required product, a required crop and a float percentage. Product and crop are read as ids only.
 * loadCustomAttributes replaces them with shared instances from SalesforceApplication's product
 * list and UpCoreSystem's crop list once both lists have their last batch. Otherwise it marks both
 * as missing, attaches as an observer and returns false. updateBatchLoaded and initFromAttach then
 * resolve each reference when its list reports the last batch, clear the missing mark and detach.
 */
package com.torrarex.swal.tm.core;

import app.main.SalesforceApplication;
import app.model.BaseModel;
import app.model.ModelList;
import observer.ModelObserver;
import app.report2.ViewUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.salesforce.core.NsfProductList;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "cropProductUsage")
public class UpCropProductUsage extends BaseModel<UpCropProductUsage> implements ModelObserver {

    public static final String COLUMN_PERCENT_USED = "percent_used";
    public static final String COLUMN_ID_CROP = "id_crop";
    public static final String COLUMN_ID_PRODUCT = "id_product";

    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_PRODUCT, foreign = true, foreignAutoRefresh = false)
    public NsfProduct product;
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID_CROP, foreign = true, foreignAutoRefresh = false)
    public UpCrop crop;

    /**
     * A percentage stored as a float; UpCropProductUsageList creates fresh entries with 0.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_PERCENT_USED)
    public float percentUsed;

    public UpCropProductUsage() {
    }

    public UpCropProductUsage(int version, long resourceId) {
        super(version, resourceId);
    }

    public UpCropProductUsage(long id, int version) {
        super(id, version);
    }

    public UpCropProductUsage(long id) {
        super(id);
    }

    /**
     * Used by UpCropProductUsageList to build a zero-percent entry for each crop when a product
     * has no stored usages.
     */
    public UpCropProductUsage(NsfProduct product, UpCrop crop, float percentUsed) {
        this.product = product;
        this.crop = crop;
        this.percentUsed = percentUsed;
    }

    public UpCrop getCrop() {
        return crop;
    }

    public float getPercentUsed() {
        return percentUsed;
    }

    public NsfProduct getProduct() {
        return product;
    }

    @Override
    public synchronized boolean loadCustomAttributes(int connectivityMode) throws SQLException {
        super.loadCustomAttributes(connectivityMode);
        ModelList<NsfProduct> productModelList = SalesforceApplication.getProductList();
        ModelList<UpCrop> cropModelList = UpCoreSystem.getCropList();
        // The lookups run only when both lists have their last batch; otherwise both are
        // registered as missing, even if one of them is complete.
        if(productModelList.isLastBatch()                     && cropModelList.isLastBatch()){

            if (product != null && productModelList.isLastBatch()) {
                NsfProduct nsfProduct = productModelList.getModelById(product.getId());
                // If the product id is not in the list, the id-only reference stays in place
                // instead of being set to null.
                if (nsfProduct != null) {
                    product = nsfProduct;
                }
            }

            if (crop != null && productModelList.isLastBatch()) {
                // The local variable shadows the field, so this.crop is needed to read and set the
                // stored reference.
                UpCrop crop = cropModelList.getModelById(this.crop.getId());
                if (crop != null) {
                    this.crop = crop;
                }
            }
            return true;
        }else{
            // Missing marks here use the model classes NsfProduct and UpCrop, and the callbacks
            // below clear those same classes.
            addMissingModel(NsfProduct.class,connectivityMode);
            productModelList.attach(this);
            addMissingModel(UpCrop.class,connectivityMode);
            cropModelList.attach(this);
            return false;
        }
    }

    public void setCrop(UpCrop crop) {
        this.crop = crop;
    }

    public void setPercentUsed(float percentUsed) {
        this.percentUsed = percentUsed;
    }

    public void setProduct(NsfProduct product) {
        this.product = product;
    }

    @Override
    public void updateModelAdded(Class batchClass, Class modelListClass, BaseModel model) {
    }

    @Override
    public void updateModelRemoved(Class batchClass, Class modelListClass, BaseModel model) {
    }

    /**
     * Handles a loaded batch from either list but acts only once that list reports its last batch,
     * then assigns the lookup result directly.
     */
    @Override
    public void updateBatchLoaded(Class batchClass, Class modelListClass, List modelList, boolean addedToModel) {
        if (addedToModel) {
            if (batchClass == NsfProductList.class) {
                ModelList<NsfProduct> productList = SalesforceApplication.getProductList();
                if (productList.isLastBatch()) {
                    product = productList.getModelById(product.getId());
                    removeMissingModel(NsfProduct.class);
                    ViewUtils.detachInBackground(this, productList);
                }
            } else if (batchClass == UpCropList.class) {
                ModelList<UpCrop> cropModelList = UpCoreSystem.getCropList();
                if (cropModelList.isLastBatch()) {
                    crop = cropModelList.getModelById(crop.getId());
                    removeMissingModel(UpCrop.class);
                    ViewUtils.detachInBackground(this, cropModelList);
                }
            }
        }
    }

    /**
     * Does the same resolution as updateBatchLoaded for a list that is already complete at attach
     * time, but detaches directly instead of through ViewUtils.
     */
    @Override
    public void initFromAttach(Class batchClass, Object... mandatoryAttachParams) {
        if (batchClass == NsfProductList.class) {
            ModelList<NsfProduct> productList = SalesforceApplication.getProductList();
            if (productList.isLastBatch()) {
                product = productList.getModelById(product.getId());
                removeMissingModel(NsfProduct.class);
                productList.detach(this);
            }
        } else if (batchClass == UpCropList.class) {
            ModelList<UpCrop> cropModelList = UpCoreSystem.getCropList();
            if (cropModelList.isLastBatch()) {
                crop = cropModelList.getModelById(crop.getId());
                removeMissingModel(UpCrop.class);
                cropModelList.detach(this);
            }
        }
    }
}
