/*
 * Filters outstanding rows to those whose distributor id matches the given id and returns them in
 * a new list.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpOutstandingList extends ModelList<UpOutstanding> {
    public UpOutstandingList getListOfOutstandingByDistributorId(long id) {
        UpOutstandingList outstandingList = new UpOutstandingList();

        for (int index = 0; index < size(); index++) {
            UpOutstanding outstanding = get(index);
            // Every element must have a distributor set, because its id is read directly.
            if (outstanding.getDistributor().getId() == id)
                outstandingList.addToModelList(outstanding, false);
        }

        return outstandingList;
    }

}
