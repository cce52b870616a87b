/*
 * ModelList of UpCropProductUsage entries with one query that collects the usages of a given
 * product. The query returns a new list. When nothing matches, it creates zero-percent usages for
 * every crop in UpCoreSystem's crop list, adds them to both the result and this list, and queues
 * each one through QueueRegistry.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;
import app.persist.QueueRegistry;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.app.UpCoreSystem;

import java.util.Vector;

public class UpCropProductUsageList extends ModelList<UpCropProductUsage> {
    public static final String TAG = UpCropProductUsageList.class.getSimpleName();

    /**
     * Wraps an existing vector of usages through the ModelList constructor.
     */
    public UpCropProductUsageList(Vector<UpCropProductUsage> upLocationUpCropList) {
        super(upLocationUpCropList);
    }


    public UpCropProductUsageList() {
    }

    /**
     * Matches by product id rather than object identity, so a product instance loaded elsewhere
     * with the same id still finds its usages.
     */
    public UpCropProductUsageList getUpCropProductUsageListByProduct(NsfProduct product) {
        UpCropProductUsageList upCropProductUsageList = new UpCropProductUsageList();
        // A null product returns an empty list and never triggers the creation step below.
        if (product == null) {
            return upCropProductUsageList;
        }
        ModelList.ModelIterator productUsageIterator = getIterator();
        while (productUsageIterator.hasNext()) {
            UpCropProductUsage upCropProductUsage = (UpCropProductUsage) productUsageIterator.next();
            long productReportId = upCropProductUsage.getProduct().getId();
            if (productReportId == product.getId()) {
                // The false flag is the same updateDatabase argument that UpCropProductUsageRecord
                // passes through, so matches are only collected, not written.
                upCropProductUsageList.addToModelList(upCropProductUsage, false);
            }
        }

        // No usage stored for this product yet: create an empty usage for every crop
        if (upCropProductUsageList.isEmpty()) {
            ModelList.ModelIterator crpListIterator = UpCoreSystem.getCropList().getIterator();
            while (crpListIterator.hasNext()) {
                UpCrop upCrop = (UpCrop) crpListIterator.next();
                UpCropProductUsage upCropProductUsage = new UpCropProductUsage(product, upCrop, 0);
                upCropProductUsageList.addToModelList(upCropProductUsage, false);
                // Adding the new entries to this list too means a second call for the same product
                // finds them and creates nothing. For example, with 3 crops the first call makes 3
                // entries at 0, and the next call matches those 3.
                addToModelList(upCropProductUsage, false);
                // Saving goes through QueueRegistry.enqueue, while the updateDatabase flag stays
                // false in both adds.
                QueueRegistry.enqueue(upCropProductUsage);
            }
        }
        return upCropProductUsageList;
    }
}
