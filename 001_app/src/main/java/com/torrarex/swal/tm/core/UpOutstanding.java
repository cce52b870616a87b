/*
 * Maps a distributor's outstanding-balance row, with its totals and as-of timestamp, and keeps an
 * in-memory list of its per-slab amounts. Per-slab rows enter that list either through
 * loadCustomAttributes, which queries them by this row's id, or through callers using
 * addToOutstandingPerSlabList. Calling persist stores this row and then each per-slab row in the
 * list, so the children are saved together with their parent.
 */
package com.torrarex.swal.tm.core;

import app.crash.Logger2;
import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "outstanding")
public class UpOutstanding extends BaseModel<UpOutstanding> {
    public final static String TAG = "UpOutstanding";

    public final static String COLUMN_ID_DISTRIBUTOR = "id_distributor";
    public final static String COLUMN_TOTAL_AMOUNT = "total_amount";
    public final static String COLUMN_ID_UNADJUSTED_RECEIPT = "unadjusted_receipt";
    public final static String COLUMN_ID_UNADJUSTED_CREDIT = "unadjusted_credit";
    public final static String COLUMN_AS_OF_DATE = "as_of_date";
    public final static String COLUMN_NET_OUTSTANDING = "net_outstanding";

    /**
     * The distributor is required and is not auto-refreshed, so after a query only its id is
     * filled until it is loaded separately.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = false, columnName = COLUMN_ID_DISTRIBUTOR)
    public UpDistributor distributor;

    @DatabaseField(columnName = COLUMN_TOTAL_AMOUNT)
    public double totalAmount;

    @DatabaseField(columnName = COLUMN_ID_UNADJUSTED_RECEIPT)
    public double unAdjustedReceipt;

    @DatabaseField(columnName = COLUMN_ID_UNADJUSTED_CREDIT)
    public double unAdjustedCredits;

    @DatabaseField(columnName = COLUMN_NET_OUTSTANDING)
    public double netOutstanding;

    @DatabaseField(columnName = COLUMN_AS_OF_DATE)
    public long asOfDate;

    /**
     * This is not a database column. It is filled at load time or by callers, and persist walks it
     * to save the children.
     */
    public UpOutStandingPerSlabList outStandingPerSlabList = new UpOutStandingPerSlabList();

    public UpOutstanding(long id, int flags) {
        super(id, flags);
    }

    public UpOutstanding(int flags, long id) {
        super(flags, id);
    }

    public UpOutstanding(long id) {
        super(id);
    }

    public UpOutstanding() {
    }

    /**
     * Adds the item to the in-memory list first and writes it only when persist is true. A SQL
     * failure is logged and swallowed, so the item stays in the list and the caller sees no error.
     */
    public void addToOutstandingPerSlabList(UpOutstandingPerSlab outstandingPerSlab, boolean persist) {
        this.outStandingPerSlabList.buildModelList(outstandingPerSlab);
        if (persist) {
            try {
                outstandingPerSlab.persist();
            } catch (SQLException e) {
                Logger2.error(TAG, e);
            }
        }
    }

    public UpDistributor getDistributor() {
        return distributor;
    }

    public UpOutStandingPerSlabList getOutStandingPerSlabList() {
        return outStandingPerSlabList;
    }


    public void setDistributor(UpDistributor distributor) {
        this.distributor = distributor;
    }

    public double getUnAdjustedCredits() {
        return unAdjustedCredits;
    }

    public void setUnAdjustedCredits(double unAdjustedCredits) {
        this.unAdjustedCredits = unAdjustedCredits;
    }

    public double getUnAdjustedReceipt() {
        return unAdjustedReceipt;
    }

    public void setUnAdjustedReceipt(double unAdjustedReceipt) {
        this.unAdjustedReceipt = unAdjustedReceipt;
    }

    public long getAsOfDate() {
        return asOfDate;
    }

    public void setAsOfDate(long asOfDate) {
        this.asOfDate = asOfDate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double amount) {
        this.totalAmount = amount;
    }

    public double getNetOutstanding() {
        return netOutstanding;
    }

    public void setNetOutstanding(double netOutstanding) {
        this.netOutstanding = netOutstanding;
    }

    /**
     * Reads and writes the same field as setAsOfDate and getAsOfDate, so the two pairs are
     * interchangeable.
     */
    public void setDate(long date) {
        this.asOfDate = date;
    }

    public long getDate() {
        return asOfDate;
    }

    @Override
    public void persist() throws SQLException {
        // The parent row is written before its children, which point back to it through the
        // non-null id_outstanding column.
        super.persist();
        UpOutStandingPerSlabList outStandingPerSlabList = getOutStandingPerSlabList();
        // Guards against the public field having been set to null.
        if (outStandingPerSlabList != null) {
            for (int position = 0; position < outStandingPerSlabList.size(); position++) {
                // An exception from one child leaves the loop, so later children stay unsaved.
                outStandingPerSlabList.get(position).persist();
            }
        }
    }

    @Override
    public synchronized boolean loadCustomAttributes(int loadType) throws SQLException {
        super.loadCustomAttributes(loadType);
        // Fetches every per-slab row whose id_outstanding equals this row's id and appends each
        // one without writing it back.
        List<UpOutstandingPerSlab> data = UpOutstandingPerSlab.findAll(UpOutstandingPerSlab.class,
                UpOutstandingPerSlab.getWhere(UpOutstandingPerSlab.class).eq(UpOutstandingPerSlab.COLUMN_ID_OUTSTANDING, getId()));

        for (int i = 0; i < data.size(); i++) {
            UpOutstandingPerSlab outstandingPerSlab = data.get(i);
            addToOutstandingPerSlabList(outstandingPerSlab, false);
        }
        // Always reports the load as complete, unlike the per-slab rows, which may wait for the
        // slab list.
        return true;
    }
}
