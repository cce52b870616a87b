/*
 * Loads the distributor cursor in the background for the given geographies with an empty name
 * filter, which is the list shown before any text is typed.
 */
package app.sales.dialog;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.report2.CursorLoader;

public class TerritoryLoader extends CursorLoader {

    public final DistributorController controller;
    public final List geos;

    public TerritoryLoader(DistributorController controller, Context context, List geos) {
        super(context);
        this.controller = controller;
        this.geos = geos;
    }

    @Override
    public Cursor loadInBackground() {
        return controller.distributorRepo.searchByName(geos, "");
    }

}
