/*
 * Holds one process-wide list of outstanding slabs, created lazily on the first request.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpOutStandingSlabList extends ModelList<UpOutstandingSlab> {
    public static UpOutStandingSlabList outstandingSlabList;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized UpOutStandingSlabList getInstance() {
        if (outstandingSlabList == null) {
            outstandingSlabList = new UpOutStandingSlabList();
        }
        return outstandingSlabList;
    }
}
