/*
 * Filters a list of per-slab outstanding amounts down to those tied to one slab id and returns
 * them in a new list.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpOutStandingPerSlabList extends ModelList<UpOutstandingPerSlab> {
    public UpOutStandingPerSlabList getListOfOutstandingPerSlabById(long id) {
        UpOutStandingPerSlabList outstandingPerSlabList = new UpOutStandingPerSlabList();

        for (int index = 0; index < size(); index++) {
            UpOutstandingPerSlab outstandingPerSlab = get(index);
            // Every element must have its slab set, because the slab's id is read directly.
            if (outstandingPerSlab.getOutStandingSlab().getId() == id)
                outstandingPerSlabList.addToModelList(outstandingPerSlab, false);
        }

        return outstandingPerSlabList;
    }
}
