/*
 * Application entry point that installs the process-wide singletons the rest of the code reads
 * through static fields: logging context, preferences, toasts, the network request manager and app
 * preferences. It then starts a background persistence thread. It also hands out lazily created
 * shared lists of brands, geos and products, and the first stored country.
 */
package app.main;

import android.os.Environment;

import app.bootstrap.OrmApplication;
import app.common.Preferences;
import app.common.ToastHelper;
import app.crash.Logger2;
import app.db.AppPreferences;
import app.model.BaseModel;
import app.model.ModelList;
import app.network.RequestManager;
import database.DatabaseHelper;
import app.persist.PersistenceWorker;

import com.torrarex.salesforce.core.NsfBrandList;
import com.torrarex.salesforce.core.NsfCountry;
import com.torrarex.salesforce.core.NsfCountryList;
import com.torrarex.salesforce.core.NsfGeoList;
import com.torrarex.salesforce.core.NsfProductList;

public class SalesforceApplication extends OrmApplication {

    public static NsfBrandList brandList;
    public static NsfGeoList geoList;
    public static NsfProductList productList;

    @SuppressWarnings("unchecked")
    public SalesforceApplication(Class<? extends DatabaseHelper> helperClass, Class<? extends BaseModel<?>>... collection) {
        super(helperClass, collection);
    }

    /**
     * Created on the first call and shared afterwards; synchronized so two threads get the same
     * list.
     */
    public static synchronized NsfBrandList getBrandList() {
        if (brandList == null) {
            brandList = new NsfBrandList();
        }
        return brandList;
    }

    /**
     * Returns null when the country list is empty, otherwise its first element.
     */
    public static synchronized NsfCountry getFirstCountry() {
        ModelList<NsfCountry> list = NsfCountryList.getInstance();
        if (list.isEmpty()) return null;

        return list.get(0);
    }

    public static synchronized NsfGeoList getGeoList() {
        if (geoList == null) {
            geoList = new NsfGeoList();
        }
        return geoList;
    }

    public static NsfProductList getProductList() {
        if (productList == null) {
            productList = new NsfProductList();
        }
        return productList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.application = this;
        // Each of these guards throws if an instance already exists, so onCreate must run only
        // once per process; RequestManager is the one singleton reused if already set.
        if (Preferences.instance != null) {
            throw new RuntimeException("The SharedPrefernce is already initialized");
        }
        Preferences.instance = new Preferences(this);
        if (ToastHelper.instance != null) {
            throw new RuntimeException("The Object has already being intialized, Call getInstance to get an instance of the class");
        }
        ToastHelper.instance = new ToastHelper(this);
        if (RequestManager.instance == null) {
            RequestManager.instance = new RequestManager(this);
        }
        RequestManager requestManager = RequestManager.instance;
        // The log location is taken from external storage, and the package name is set, before the
        // worker thread starts.
        Logger2.externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Logger2.packageName = getPackageName();
        if (AppPreferences.instance != null) {
            throw new RuntimeException("The SharedPrefernce is already initialized");
        }
        AppPreferences.instance = new AppPreferences(this);
        // Started last, after every singleton above is assigned; the thread is not kept, so
        // nothing here stops or joins it.
        PersistenceWorker synchWorker = new PersistenceWorker();
        Thread thread = new Thread(synchWorker);
        thread.start();
    }
}
