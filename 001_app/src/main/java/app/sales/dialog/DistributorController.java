/*
 * Holds the shared state of the distributor search dialog: the adapter, loader and click handler
 * wired by the caller, the DAO that queries distributors, and the distributor last chosen.
 * DistributorViewBinder writes distributor, and TerritoryLoader and TerritoryFilterProvider query
 * through distributorRepo.
 */
package app.sales.dialog;

import android.content.Context;

import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.db.UpDatabase;

import app.dao.DistributorDao;
import app.listeners.Identifiable;
import app.report2.CursorClickListener;
import app.report2.CursorLoader;
import app.report2.LoaderRestarter;

public class DistributorController {
    public androidx.cursoradapter.widget.SimpleCursorAdapter cursorAdapter;
    public Context context;
    public androidx.loader.app.LoaderManager loaderManager;
    /**
     * Set by DistributorViewBinder on each row tap; it is null when the lookup finds nothing.
     */
    public UpDistributor distributor;
    public Identifiable view;
    public CursorLoader cursorLoader;
    public NsfGeo geo = null;
    public DistributorDao distributorRepo;
    public LoaderRestarter loaderRestarter;
    public CursorClickListener clickHandler;

    public DistributorController(NsfGeo geo, Identifiable view, Context context, androidx.loader.app.LoaderManager loaderManager) {
        this.view = view;
        this.context = context;
        this.distributorRepo = new DistributorDao(UpDatabase.getInsatnce());
        this.loaderManager = loaderManager;
    }
}
