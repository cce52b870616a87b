/*
 * Bundles three report sets into one response: a single activity report under the name
 * performanceReports, a list of product reports and a list of village meeting reports.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

public class WeReportList extends WeBaseTo {

    public static final long       serialVersionUID = 3724797384960415635L;

    /**
     * Despite the plural name, this is one WeActivityReport object, not a list, so its JSON form
     * is an object rather than an array.
     */
    public WeActivityReport        performanceReports;

    public List<WeProductReport>   productReports;

    public List<WeVillageReport>   villageMeetingReports;

    public WeActivityReport getPerformanceReports() {
        return performanceReports;
    }

    public List<WeProductReport> getProductReports() {
        return productReports;
    }

    public List<WeVillageReport> getVillageMeetingReports() {
        return villageMeetingReports;
    }

    public void setPerformanceReports(
            WeActivityReport performanceReports) {
        this.performanceReports = performanceReports;
    }

    public void setProductReports(List<WeProductReport> productReports) {
        this.productReports = productReports;
    }

    public void setVillageMeetingReports(
            List<WeVillageReport> villageMeetingReports) {
        this.villageMeetingReports = villageMeetingReports;
    }

}
