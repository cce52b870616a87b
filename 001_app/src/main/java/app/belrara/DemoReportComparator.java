/*
 * Orders demo reports by the name of the product each one refers to, found in the brand list by
 * product code, ignoring case; ReportManager sorts its demo report list with it.
 */
package app.belrara;

import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.webentitites.WeDemoReport;

import java.util.Comparator;

public class DemoReportComparator implements Comparator {
    public final NsfBrandList brandList;

    public DemoReportComparator(ReportManager reportManager, NsfBrandList brandList) {
        this.brandList = brandList;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        WeDemoReport weDemoReport1 = (WeDemoReport) lhs;
        WeDemoReport weDemoReport2 = (WeDemoReport) rhs;

        NsfProduct product1 = brandList.getBrandByProductCode(weDemoReport1.getProductCode());

        NsfProduct product2 = brandList.getBrandByProductCode(weDemoReport2.getProductCode());

        // Names "alpha" and "Beta" give a negative result, so the report for "alpha" sorts first.
        int compareName = product1.getName().compareToIgnoreCase(product2.getName());

        return compareName;
    }
}
