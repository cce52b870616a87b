/*
 * Lazily created shared list of beat-plan items, searchable by village code and type. It can also
 * be created directly per week.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpBelraRaItemList extends ModelList<UpBelraRaItem> {

    public static UpBelraRaItemList belraRaItemList;

    public static UpBelraRaItemList getInstance() {
        if (belraRaItemList == null) {
            belraRaItemList = new UpBelraRaItemList();
        }
        return belraRaItemList;
    }

    /**
     * Returns the first item whose type and village code both match exactly, or null when none
     * does. A null type argument throws.
     */
    public UpBelraRaItem getVillageByVillageCode(String code , String type) {
        for(UpBelraRaItem item: getModelList()){
            if(type.equals(item.getType()) && item.getVillage().getCode().equals(code)){
                return item;
            }
        }
        return null;
    }
}
