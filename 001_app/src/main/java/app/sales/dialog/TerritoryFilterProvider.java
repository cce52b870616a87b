/*
 * Answers each filter request of the distributor list with a cursor of distributors in the given
 * geographies whose names match the typed text. A null constraint is passed on as a null filter.
 */
package app.sales.dialog;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import java.util.List;

public class TerritoryFilterProvider implements FilterQueryProvider {

    public final List geos;
    public final DistributorController controller;

    public TerritoryFilterProvider(DistributorController controller, List geos) {
        this.controller = controller;
        this.geos = geos;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        if (constraint != null) {
            return controller.distributorRepo.searchByName(geos, constraint.toString());
        } else {
            return controller.distributorRepo.searchByName(geos, null);
        }
    }
}
