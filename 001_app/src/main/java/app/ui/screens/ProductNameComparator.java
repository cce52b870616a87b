/*
 * Orders product report rows by product name, ignoring case. Each row's material code is looked up
 * in the fragment's brand list, and the names of the products found are compared.
 */
package app.ui.screens;

import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.swal.tm.webentitites.WeProductReport;

import java.util.Comparator;

public class ProductNameComparator implements Comparator {
    public final ProductReportFragment fragment;

    public ProductNameComparator(ProductReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object alpha, Object beta) {
        WeProductReport data1 = (WeProductReport) alpha;
        WeProductReport data2 = (WeProductReport) beta;
        NsfProduct prodA = this.fragment.brandList
                .getBrandByProductCode(data1.getMaterialCode());
        NsfProduct prodB = this.fragment.brandList
                .getBrandByProductCode(data2.getMaterialCode());
        // For example, "urea" sorts before "Zinc" because case is ignored.
        return prodA.getName().compareToIgnoreCase(
                prodB.getName());
    }

}
