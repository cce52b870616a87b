/*
 * Holds the territory list and the current selection for the territory dialogs. The presenter
 * constructor serves the multi-choice flow that the sales order fragment reads. The view
 * constructor serves the single-choice flow of the create-order fragment, which records the picked
 * index in position.
 */
package app.sales.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.db.UpDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dao.GeographyListDao;
import app.listeners.Loadable;
import app.listeners.Observer;

public class TerritorySelectionState {
    public Context context;
    public Loadable view;
    public Observer presenter;
    public List<NsfGeo> geos;
    public List<NsfGeo> selected;
    public GeographyListDao dao;
    public AlertDialog.Builder builder;
    public int position;

    public TerritorySelectionState(Context context, Observer presenter) {
        this.context = context;
        this.presenter = presenter;
        this.geos = new ArrayList<>();
        this.selected = new ArrayList<>();
        dao = new GeographyListDao(UpDatabase.getInsatnce());
    }

    public TerritorySelectionState(Context context, Loadable view) {
        this.context = context;
        this.view = view;
        this.geos = new ArrayList<>();
        dao = new GeographyListDao(UpDatabase.getInsatnce());
        position = 0;
    }

    public final void loadTerritories() {
        // geos is emptied and then replaced by the DAO's list, so a failed query leaves it empty;
        // the old list object is emptied too for anyone still holding it.
        geos.clear();
        try {
            geos = dao.findByTypeName("Territory");
        } catch (SQLException ex) {
            Log.e("TerritorySelectionState", "Failed to load territories", ex);
        }
    }

    /**
     * Sets every entry of checked and the matching list row to b; dialog must be an AlertDialog.
     */
    public void setAllChecked(boolean[] checked, boolean b, DialogInterface dialog) {
        for (int i = 0; i < checked.length; i++) {
            checked[i] = b;
            ((AlertDialog) dialog).getListView().setItemChecked(i, b);
        }
    }
}
