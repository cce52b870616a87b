/*
 * Lazily created shared list of beat-plan weeks, with lookup by week number. The list is also its
 * own comparator, ordering weeks ascending by number.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpBelraRaWeekList extends ModelList<UpBelraRaWeek> implements Comparator<UpBelraRaWeek> {

    public static UpBelraRaWeekList belraRaWeekList;

    public static UpBelraRaWeekList getInstance() {
        if (belraRaWeekList == null) {
            belraRaWeekList = new UpBelraRaWeekList();
        }
        return belraRaWeekList;
    }

    /**
     * Returns the first week whose number matches, and null when none matches, including on an
     * empty list.
     */
    public UpBelraRaWeek getWeekByWeekNumber(int week) {
        UpBelraRaWeek weekPlan = null;
        for (UpBelraRaWeek monthlyWeekPlan : this.getModelList()) {
            if (monthlyWeekPlan.getWeek() == week) {
                return monthlyWeekPlan;
            }
        }
        return weekPlan;
    }

    public void sort() {
        Collections.sort(getModelList(), this);
    }

    /**
     * Orders by week number ascending, so weeks 3, 1, 2 sort to 1, 2, 3. Equal numbers compare as
     * 0, so duplicate weeks keep no defined relative order.
     */
    @Override
    public int compare(final UpBelraRaWeek lhs, final UpBelraRaWeek rhs) {
        if (lhs.getWeek() == rhs.getWeek())
            return 0;
        else if (lhs.getWeek() > rhs.getWeek())
            return 1;
        else
            return -1;
    }
}
