/*
 * Orders retailer-visit product items by product name, with named items first. The constructor's
 * adapter argument is not kept.
 */
package app.ui.screens;

import java.util.Comparator;

public class ProductItemNameComparator implements Comparator
{
    public ProductItemNameComparator(RetailerVisitFragment.ProductItemList adapter) {
    }

    /**
     * Items whose product name is null or empty sort after named ones. Two names compare
     * case-sensitively, so "Zinc" comes before "urea".
     */
    @Override
    public int compare(Object first, Object second)
    {
        // Both arguments must be RetailerVisitFragment.ProductItem with a non-null product, or the
        // casts and getName calls throw.
        RetailerVisitFragment.ProductItem o1 = (RetailerVisitFragment.ProductItem) first;
        RetailerVisitFragment.ProductItem o2 = (RetailerVisitFragment.ProductItem) second;
        int result = 0;
        if (null != o1.productData.getProduct().getName() && !o1.productData.getProduct().getName().isEmpty())
        {
            if (null != o2.productData.getProduct().getName() && !o2.productData.getProduct().getName().isEmpty())
            {
                result = o1.productData.getProduct().getName().compareTo(o2.productData.getProduct().getName());
            }
            else
            {
                result = -1;
            }
        }
        else
        {
            // When the first name is missing, the result is 1 if the second has a name, which puts
            // the second first, and 0 when both are missing.
            result = (null != o2.productData.getProduct().getName() && !o2.productData.getProduct().getName().isEmpty()) ? 1 : 0;
        }

        return result;
    }
}
