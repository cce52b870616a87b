/*
 * Lazily created shared list of categories, with lookup by name and an in-place sort. getInstance
 * is synchronized, so only one instance is made.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

import java.util.Collections;
import java.util.Comparator;

public class UpCategoryList extends ModelList<UpCategory> {

    public static UpCategoryList categoryList;

    public static synchronized UpCategoryList getInstance() {
        if (categoryList == null) {
            categoryList = new UpCategoryList();
        }
        return categoryList;
    }

    /**
     * Walks the list with its iterator and returns the first category whose name equals the
     * argument exactly (case-sensitive), or null if none matches.
     */
    public UpCategory getCategoryByName(String name) {
        ModelIterator<UpCategory> iCategory = getIterator();
        while (iCategory.hasNext()) {
            UpCategory category = iCategory.next();
            if (category.getCategory().equals(name)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Despite the name, this sorts by the category string's natural order, so "A" comes before "B"
     * and "a" after "Z". It sorts the backing list in place.
     */
    public void sortCategoryByPriority() {
        Comparator<UpCategory> comparator = new Comparator<UpCategory>() {
            @Override
            public int compare(UpCategory myModel, UpCategory myOtherModel) {
                return myModel.getCategory().compareTo(myOtherModel.getCategory());
            }
        };

        Collections.sort(getModelList(), comparator);
    }
}
