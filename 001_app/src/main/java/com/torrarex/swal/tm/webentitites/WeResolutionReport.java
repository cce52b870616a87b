/*
 * Holds attendance counts for one village, identified by name and code: a total, an attended count
 * and a not-attended count.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeResolutionReport extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    public String            villageName;
    public String            villageCode;
    /**
     * The three counts are stored independently, and nothing here keeps attendCount plus
     * notAttendedCount equal to totalCount. For example, a total of 10 with 6 attended and 3 not
     * attended is accepted as given, so readers that rely on the sum should check it.
     */
    public long              totalCount;
    public long              attendCount;
    public long              notAttendedCount;

    public long getAttendCount() {
        return attendCount;
    }

    public long getNotAttendedCount() {
        return notAttendedCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public String getVillageCode() {
        return villageCode;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setAttendCount(long attendCount) {
        this.attendCount = attendCount;
    }

    public void setNotAttendedCount(long notAttendedCount) {
        this.notAttendedCount = notAttendedCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setVillageCode(String villageCode) {
        this.villageCode = villageCode;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

}
