/*
 * Stores one row of the "retailer_product_data" table: inventory, bill and liquidation quantities
 * plus a zero-level-inventory flag for one product and distributor. ORMLite loads the product and
 * distributor foreign fields with only their ids filled, because foreignAutoRefresh is false.
 * loadCustomAttributes replaces the product with the full instance held by the application's brand
 * list once that list reports its last batch. If the list is still loading, the object attaches
 * itself as an observer, records the product as a missing model and returns false. initFromAttach
 * or updateBatchLoaded later finish the swap, clear the missing marker and detach, so loading must
 * run before those callbacks can do anything.
 */
package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.main.SalesforceApplication;
import app.model.BaseModel;
import observer.ModelObserver;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfProduct;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "retailer_product_data")
public class UpRetailerProductData extends BaseModel<UpRetailerProductData> implements
        ModelObserver<NsfBrand> {


    public static final String COLUMN_ID_PRODUCT = "product";

    public static final String COLUMN_ID_DISTRIBUTOR = "distributor";

    public static final String COLUMN_ID_YEARLY_PRODUCT_ID = "yearly_product_id";

    public static final String COLUMN_INVENTORY_QTY = "inventory_qty";

    public static final String COLUMN_BILL_QTY = "bill_qty";

    public static final String COLUMN_LIQUIDATION = "liquidation";

    public static final String COLUMN_IS_ZERO_LEVEL_INVENTORY = "is_zero_level_inventory";

    @DatabaseField(columnName = COLUMN_INVENTORY_QTY)
    public float inventoryQty;

    @DatabaseField(columnName = COLUMN_BILL_QTY)
    public float billQty;

    @DatabaseField(columnName = COLUMN_LIQUIDATION)
    public float liquidation;

    @DatabaseField(columnName = COLUMN_IS_ZERO_LEVEL_INVENTORY)
    public boolean zeroLevelInventory;

    /**
     * Only the product id is populated on load; the full NsfProduct is swapped in from the brand
     * list by loadCustomAttributes or by the observer callbacks.
     */
    @DatabaseField(columnName = COLUMN_ID_PRODUCT, foreign = true, foreignAutoRefresh = false)
    public NsfProduct product;

    /**
     * Only the distributor id is populated on load, and nothing here resolves it further.
     */
    @DatabaseField(columnName = COLUMN_ID_DISTRIBUTOR, foreign = true, foreignAutoRefresh = false)
    public UpDistributor distributor;

    public UpRetailerProductData() {

    }

    public UpRetailerProductData(int detailClass, long id) {
        super(detailClass, id);
    }

    public UpRetailerProductData(long id, int detailClass) {
        super(id, detailClass);
    }

    public UpRetailerProductData(long id) {
        super(id);
    }

    public float getBillQty() {
        return billQty;
    }

    public UpDistributor getDistributor() {
        return distributor;
    }

    public float getInventoryQty() {
        return inventoryQty;
    }

    public float getLiquidation() {
        return liquidation;
    }

    public NsfProduct getProduct() {
        return product;
    }


    /**
     * Plain long column, not a foreign key, so no related object is ever loaded for it.
     */
    @DatabaseField(columnName = COLUMN_ID_YEARLY_PRODUCT_ID)
    public long yearlyProductId;

    public long getYearlyProductId() {
        return yearlyProductId;
    }

    @Override
    public void initFromAttach(Class modelListClass, Object... params) {
        if (modelListClass == NsfBrandList.class) {
            NsfBrandList instance = SalesforceApplication.getBrandList();
            if (instance.isLastBatch()) {
                // If no product with that id is found, the id-only stub is kept, but the missing
                // marker is still removed and the observer detached.
                NsfProduct p = instance.getProductById(product.getId());
                if (p != null) {
                    product = p;
                }
                removeMissingModel(NsfProduct.class);
                instance.detach(this);

            }
        }
    }

    public boolean isZeroLevelInventory() {
        return zeroLevelInventory;
    }

    public static final String TAG = UpRetailerProductData.class.getSimpleName();

    @Override
    public synchronized boolean loadCustomAttributes(int depth) throws SQLException {
        // The base attributes are loaded before the product lookup, and whatever super returns is
        // ignored in favor of this method's own result.
        super.loadCustomAttributes(depth);
        Logger2.log(TAG, "in load custom");
        if (product != null) {
            NsfBrandList instance = SalesforceApplication.getBrandList();
            if (!instance.isLastBatch()) {
                instance.attach(this);
                // Records the product as missing for this depth; removeMissingModel in
                // initFromAttach or updateBatchLoaded clears it once the last batch arrives.
                addMissingModel(NsfProduct.class, depth);
                return false;
            } else {
                NsfProduct p = instance.getProductById(product.getId());
                if (p != null) {
                    product = p;
                }
            }
        }
        // The logged product may still be the id-only stub, or null when no product was set.
        Logger2.log(TAG, "Loading product " + product);
        return true;
    }

    public void setBillQty(float billQty) {
        this.billQty = billQty;
    }

    public void setDistributor(UpDistributor distributor) {
        this.distributor = distributor;
    }

    public void setInventoryQty(float inventoryQty) {
        this.inventoryQty = inventoryQty;
    }

    public void setLiquidation(float liquidation) {
        this.liquidation = liquidation;
    }

    public void setProduct(NsfProduct product) {
        this.product = product;
    }

    public void setYearlyProductId(long yearlyProductId) {
        this.yearlyProductId = yearlyProductId;
    }

    public void setZeroLevelInventory(boolean zeroLevelInventory) {
        this.zeroLevelInventory = zeroLevelInventory;
    }

    /**
     * Single additions are ignored; only batch completion in updateBatchLoaded resolves the
     * product.
     */
    @Override
    public void updateModelAdded(Class modelListClass,
                                 Class<NsfBrand> modelClass,
                                 NsfBrand model) {
    }

    /**
     * Removals are ignored as well, so a product that was already swapped in stays referenced.
     */
    @Override
    public void updateModelRemoved(Class modelListClass,
                                   Class<NsfBrand> modelClass,
                                   NsfBrand model) {
    }

    @Override
    public void updateBatchLoaded(Class listClass, Class<NsfBrand> modelClass,
                                  List<NsfBrand> modelList, boolean notifyCall) {
        if (notifyCall) {
            if (listClass == NsfBrandList.class) {
                NsfBrandList instance = SalesforceApplication.getBrandList();
                if (instance.isLastBatch()) {
                    NsfProduct p = instance.getProductById(product.getId());
                    if (p != null) {
                        product = p;
                    }
                    removeMissingModel(NsfProduct.class);
                    instance.detach(this);
                }
            }
        }
    }
}
