/*
 * Orders sales-lead reports alphabetically by village name, ignoring case; ReportManager sorts
 * with it before caching.
 */
package app.belrara;

import com.torrarex.swal.tm.webentitites.WeSalesLeadReport;

import java.util.Comparator;

public class SalesLeadReportComparator implements Comparator {
    public SalesLeadReportComparator(ReportManager reportManager) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        WeSalesLeadReport weSalesLeadReport1 = (WeSalesLeadReport) lhs;
        WeSalesLeadReport weSalesLeadReport2 = (WeSalesLeadReport) rhs;

        // For example, "alpha" sorts before "Beta" because case is ignored.
        int compareName = weSalesLeadReport1.getVillageName().compareToIgnoreCase(weSalesLeadReport2.getVillageName());

        return compareName;
    }
}
