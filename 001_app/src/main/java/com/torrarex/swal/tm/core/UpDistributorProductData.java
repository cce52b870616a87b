/*
 * Per-distributor, per-product sales, budget and inventory figures stored in
 * distributor_product_data. Each row has a foreign key to a required distributor and to a product.
 * With auto refresh off, the ORM fills only the ids of both references. loadCustomAttributes swaps
 * those references for the full instances held by the shared brand list and the distributor list.
 * If either list is still loading, the record attaches to both as an observer and the swap happens
 * later in initFromAttach or updateBatchLoaded, each of which detaches when done.
 */
package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.model.BaseModel;
import observer.ModelObserver;
import app.main.SalesforceApplication;
import app.report2.ViewUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfProduct;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "distributor_product_data")
public class UpDistributorProductData extends BaseModel<UpDistributorProductData> implements ModelObserver {

    public final static String COLUMN_YTD_SALES_QTY = "ytd_sales_qty";

    @DatabaseField(columnName = COLUMN_YTD_SALES_QTY)
    public float ytdSalesQty;

    public final static String COLUMN_YTD_BALANCE_TO_GO = "balance_to_go";

    @DatabaseField(columnName = COLUMN_YTD_BALANCE_TO_GO)
    public float ytdBalanceToGo;

    public final static String COLUMN_MTD_BALANCE_TO_GO = "mtd_balance_to_go";

    @DatabaseField(columnName = COLUMN_MTD_BALANCE_TO_GO)
    public float mtdBalanceToGo;

    public final static String COLUMN_MTD_ACTUAL = "monthly_actual";

    @DatabaseField(columnName = COLUMN_MTD_ACTUAL)
    public float mtdActual;

    public final static String COLUMN_MONTHLY_BUDGET = "monthly_budget";

    @DatabaseField(columnName = COLUMN_MONTHLY_BUDGET)
    public float monthlyBudget;

    public final static String COLUMN_BUDGET_QTY = "budget_qty";

    @DatabaseField(columnName = COLUMN_BUDGET_QTY)
    public float budgetQty;

    public final static String COLUMN_LIQUIDATION = "liquidation";

    @DatabaseField(columnName = COLUMN_LIQUIDATION)
    public float liquidation;

    public final static String COLUMN_OPEN_INVENTORY = "open_inventory";

    @DatabaseField(columnName = COLUMN_OPEN_INVENTORY)
    public float openInventory;

    public final static String COLUMN_ENTITY_INVENTORY = "entity_inventory";

    @DatabaseField(columnName = COLUMN_ENTITY_INVENTORY)
    public float entityInventory;

    public final static String COLUMN_MARKET_INVENTORY = "market_inventory";

    @DatabaseField(columnName = COLUMN_MARKET_INVENTORY)
    public float marketInventory;

    public final static String COLUMN_COLLECTION_PLAN = "collection_plan";

    @DatabaseField(columnName = COLUMN_COLLECTION_PLAN)
    public float collectionPlan;

    public final static String COLUMN_ID_DISTRIBUTOR = "id_distributor";

    /**
     * Cannot be null in a stored row. After a query only its id is filled, and the loaders use
     * that id to find the full distributor in the shared list.
     */
    @DatabaseField(columnName = COLUMN_ID_DISTRIBUTOR, foreign = true, foreignAutoRefresh = false, canBeNull = false)
    public UpDistributor distributor;

    public final static String COLUMN_ID_PRODUCT = "product";

    /**
     * May be null; when it is, loadCustomAttributes resolves neither reference and returns true.
     */
    @DatabaseField(columnName = COLUMN_ID_PRODUCT, foreign = true, foreignAutoRefresh = false)
    public NsfProduct product;

    public UpDistributorProductData() {
    }

    public UpDistributorProductData(long lid) {
        super(lid);
    }

    public UpDistributorProductData(int status, long lid) {
        super(status, lid);
    }

    public UpDistributorProductData(long lid, int status) {
        super(lid, status);
    }

    public float getBudgetQty() {
        return budgetQty;
    }

    public float getCollectionPlan() {
        return collectionPlan;
    }

    public UpDistributor getDistributor() {
        return distributor;
    }

    public float getEntityInventory() {
        return entityInventory;
    }

    public float getLiquidation() {
        return liquidation;
    }

    public float getMarketInventory() {
        return marketInventory;
    }

    public float getMonthlyBudget() {
        return monthlyBudget;
    }

    public float getMtdActual() {
        return mtdActual;
    }

    public float getMtdBalanceToGo() {
        return mtdBalanceToGo;
    }

    public float getOpenInventory() {
        return openInventory;
    }

    public NsfProduct getProduct() {
        return product;
    }

    public float getYtdBalanceToGo() {
        return ytdBalanceToGo;
    }

    public float getYtdSalesQty() {
        return ytdSalesQty;
    }

    /**
     * Nothing happens until the given list reports its last batch. For the brand list, the product
     * is replaced only if the lookup finds it, but the missing marker is cleared and the record
     * detached either way. For the distributor list, the reference takes whatever the lookup
     * returns, null included.
     */
    @Override
    public void initFromAttach(Class modelClass, Object... extras) {

        if (modelClass == NsfBrandList.class) {
            NsfBrandList brandList = SalesforceApplication.getBrandList();
            if (brandList.isLastBatch()) {
                NsfProduct tempProduct = brandList.getProductById(this.product.getId());
                if (tempProduct != null)
                    product = tempProduct;
                removeMissingModel(NsfProduct.class);
                brandList.detach(this);
            }
        } else if (modelClass == UpDistributorList.class) {
            UpDistributorList list = UpDistributorList.getInstance();
            if (list.isLastBatch()) {
                distributor = list.getModelById(this.distributor.getId());
                removeMissingModel(UpDistributorList.class);
                list.detach(this);
            }
        }
    }

    /**
     * Synchronized on the record. If both lists are complete, product is swapped for the brand
     * list's instance when one is found, a miss is logged and the stub kept, distributor is
     * replaced from the distributor list, and the method returns true. If either list is still
     * loading, the record attaches to both, marks both models missing at maxDepth, and returns
     * false without swapping anything.
     */
    @Override
    public synchronized boolean loadCustomAttributes(int maxDepth) throws SQLException {
        super.loadCustomAttributes(maxDepth);

        if (product != null) {
            NsfBrandList brandList = SalesforceApplication.getBrandList();
            UpDistributorList distributorList = UpDistributorList.getInstance();

            // Example: the brand list is complete but the distributor list is still loading. The
            // condition is true, so both attaches happen and even the product, whose list is
            // ready, stays unresolved.
            if (!brandList.isLastBatch() || !distributorList.isLastBatch()) {
                brandList.attach(this);
                addMissingModel(NsfProduct.class, maxDepth);
                distributorList.attach(this);
                addMissingModel(UpDistributorList.class, maxDepth);
                return false;
            }

            NsfProduct tempProduct = brandList.getProductById(this.product.getId());
            if (tempProduct != null)
                product = tempProduct;
            else
                Logger2.debug("DistributorProductData:", distributor.getId() + " ProductData" + getId());
            distributor = distributorList.getModelById(this.distributor.getId());
        }

        return true;
    }

    public void setBudgetQty(float budgetQty) {
        this.budgetQty = budgetQty;
    }

    public void setCollectionPlan(float collectionPlan) {
        this.collectionPlan = collectionPlan;
    }

    public void setDistributor(UpDistributor distributor) {
        this.distributor = distributor;
    }

    public void setEntityInventory(float entityInventory) {
        this.entityInventory = entityInventory;
    }

    public void setLiquidation(float liquidation) {
        this.liquidation = liquidation;
    }

    public void setMarketInventory(float marketInventory) {
        this.marketInventory = marketInventory;
    }

    public void setMonthlyBudget(float monthlyBudget) {
        this.monthlyBudget = monthlyBudget;
    }

    public void setMtdActual(float mtdActual) {
        this.mtdActual = mtdActual;
    }

    public void setMtdBalanceToGo(float mtdBalanceToGo) {
        this.mtdBalanceToGo = mtdBalanceToGo;
    }

    public void setOpenInventory(float openInventory) {
        this.openInventory = openInventory;
    }

    public void setProduct(NsfProduct product) {
        this.product = product;
    }

    public void setYtdBalanceToGo(float ytdBalanceToGo) {
        this.ytdBalanceToGo = ytdBalanceToGo;
    }

    public void setYtdSalesQty(float ytdSalesQty) {
        this.ytdSalesQty = ytdSalesQty;
    }

    /**
     * Batch-completion callback that acts only when bMissingItemsLoaded is true. The brand-list
     * branch waits for the last batch, as initFromAttach does, while the distributor-list branch
     * replaces the reference without that check. Both branches detach in the background through
     * ViewUtils rather than directly.
     */
    @Override
    public void updateBatchLoaded(Class modelClass, Class otherClass, List idList, boolean bMissingItemsLoaded) {
        if (bMissingItemsLoaded) {
            if (modelClass == NsfBrandList.class) {
                NsfBrandList list = SalesforceApplication.getBrandList();
                if (list.isLastBatch()) {
                    NsfProduct tempProduct = list.getProductById(product.getId());
                    if (tempProduct != null)
                        this.product = tempProduct;
                    removeMissingModel(NsfProduct.class);
                    ViewUtils.detachInBackground(UpDistributorProductData.this, list);
                }
            } else if (modelClass == UpDistributorList.class) {
                UpDistributorList list = UpDistributorList.getInstance();
                this.distributor = list.getModelById(distributor.getId());
                removeMissingModel(UpDistributorList.class);
                ViewUtils.detachInBackground(UpDistributorProductData.this, list);
            }
        }
    }

    /**
     * Added and removed notifications are ignored.
     */
    @Override
    public void updateModelAdded(Class modelClass, Class otherClass, BaseModel modelObject) {

    }

    @Override
    public void updateModelRemoved(Class modelClass, Class otherClass, BaseModel modelObject) {

    }

}
