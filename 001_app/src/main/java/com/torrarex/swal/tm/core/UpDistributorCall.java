/*
 * A distributor call stored in call_distributor under the distributor_call subtype, holding the
 * product data recorded for it. Loading rebuilds that list from the RelDistributorCall_ProductData
 * link rows for this call's id. Persisting writes the call and then updates each linked
 * product-data row.
 */
package com.torrarex.swal.tm.core;

import app.model.BaseModel;
import app.model.ModelList;

import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.torrarex.android.core.ormlite.extensions.SubTypeValue;
import com.torrarex.salesforce.core.NsfCall;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "call_distributor")
@SubTypeValue(value = "distributor_call")
public class UpDistributorCall extends NsfCall {


    public static final String TAG = "UpDistributorCall";

    public UpDistributorProductDataList distributorProductDataList = new UpDistributorProductDataList();

    public UpDistributorCall() {
    }

    public UpDistributorCall(long id) {
        super(id);
    }

    public UpDistributorCall(int status, long lid) {
        super(status, lid);
    }

    public UpDistributorCall(long id, int status) {
        super(id, status);
    }

    /**
     * Adds the entry to the in-memory list. Only when executeAtomic is true is the entry persisted
     * at once, and a SQLException from that write is printed and not passed on.
     */
    public void addToDistributorProductData(UpDistributorProductData distributorProductData, boolean executeAtomic) {
        distributorProductDataList.buildModelList(distributorProductData);

        if (executeAtomic) {
            try {
                distributorProductData.persist();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a new list and swaps it in at the end, so a reload replaces the old list rather than
     * growing it. A query failure is printed and leaves the new list partial or empty. Always
     * returns true.
     */
    @Override
    public boolean loadCustomAttributes(int maxDepth) throws SQLException {
        synchronized (this) {
            super.loadCustomAttributes(maxDepth);

            UpDistributorProductDataList list = new UpDistributorProductDataList();
            Where<RelDistributorCall_ProductData, Long> where = BaseModel.getWhere(RelDistributorCall_ProductData.class);
            try {
                where.eq("id_call", this.getId());
                List<RelDistributorCall_ProductData> tempList = BaseModel.findAll(RelDistributorCall_ProductData.class, where);
                for (RelDistributorCall_ProductData tempObject : tempList) {
                    list.buildModelList(tempObject.getDistributorProductData());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            this.distributorProductDataList=list;

            return true;
        }
    }

    /**
     * The call row is persisted, but linked product-data entries are written with update, not
     * persist.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();

        ModelList.ModelIterator listIterator = distributorProductDataList.getIterator();
        while (listIterator.hasNext())
            ((UpDistributorProductData) listIterator.next()).update();
    }
}
