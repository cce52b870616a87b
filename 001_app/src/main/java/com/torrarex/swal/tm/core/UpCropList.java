/*
 * ModelList of UpCrop models that can sort itself in place by crop name.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpCropList extends ModelList<UpCrop> {

    /**
     * Compares names with compareToIgnoreCase, so "maize" sorts before "Wheat" even though
     * uppercase letters come first in plain string order.
     */
    public Comparator<UpCrop> comparator = new Comparator<UpCrop>() {
        @Override
        public int compare(UpCrop o1, UpCrop o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    };

    public void sort() {
        Collections.sort(getModelList(), comparator);
    }
}
