package app.ui.screens;

import java.util.Comparator;

public class ProductNameComparator2 implements Comparator
{
    public ProductNameComparator2(FilterController.ProductAdapter adapter) {
    }

    /**
     * Items whose product name is null or empty sort after named ones. Two names compare
     * case-sensitively, so "Zinc" comes before "urea".
     */
    @Override
    public int compare(Object first, Object second)
    {
        FilterController.ProductItem o1 = (FilterController.ProductItem) first;
        FilterController.ProductItem o2 = (FilterController.ProductItem) second;
        int result = 0;
        if (null != o1.entry.getProduct().getName() && !o1.entry.getProduct().getName().isEmpty())
        {
            if (null != o2.entry.getProduct().getName() && !o2.entry.getProduct().getName().isEmpty())
            {
                result = o1.entry.getProduct().getName().compareTo(o2.entry.getProduct().getName());
            }
            else
            {
                result = -1;
            }
        }
        else
        {
            result = 1;
        }

        return result;
    }
}
