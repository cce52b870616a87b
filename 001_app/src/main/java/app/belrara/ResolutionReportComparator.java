/*
 * Orders resolution reports alphabetically by village name, ignoring case; ReportManager sorts
 * with it before caching.
 */
package app.belrara;

import com.torrarex.swal.tm.webentitites.WeResolutionReport;

import java.util.Comparator;

public class ResolutionReportComparator implements Comparator {
    public ResolutionReportComparator(ReportManager reportManager) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        WeResolutionReport weResolutionReport1 = (WeResolutionReport) lhs;
        WeResolutionReport weResolutionReport2 = (WeResolutionReport) rhs;

        // For example, "alpha" sorts before "Beta" because case is ignored.
        int compareName = weResolutionReport1.getVillageName().compareToIgnoreCase(weResolutionReport2.getVillageName());

        return compareName;
    }
}
