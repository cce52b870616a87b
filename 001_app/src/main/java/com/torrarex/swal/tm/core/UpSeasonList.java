/*
 * Sorts seasons in place by name, ignoring case. The comparator is a public field, so the same
 * ordering can be applied elsewhere.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpSeasonList extends ModelList<UpSeason> {

    public Comparator<UpSeason> compareByName = new Comparator<UpSeason>() {
        @Override
        public int compare(UpSeason o1, UpSeason o2) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    };

    public void sort() {
        Collections.sort(getModelList(), compareByName);
    }
}
