/*
 * Builds the list of ORMLite-mapped classes that make up the app's SQLCipher database, and uses it
 * to create every table when the database is first made or to drop and recreate them all on reset.
 * The constructor fills the static tableList, and both onCreate and resetDatabase walk that list
 * in order, so a helper must be constructed before either runs.
 */
package app.db;

import android.content.Context;

import app.crash.Logger2;
import database.DatabaseHelper;
import app.model.BaseModel;

import com.j256.ormlite.support.ConnectionSource;
import com.torrarex.android.customidgenerator.CustomIdRange;
import com.torrarex.android.simplyreliable.db.PersistableMessage;
import com.torrarex.salesforce.core.NsfAddress;
import com.torrarex.salesforce.core.NsfArtifactType;
import com.torrarex.salesforce.core.NsfBrand;
import com.torrarex.salesforce.core.NsfCity;
import com.torrarex.salesforce.core.NsfContact;
import com.torrarex.salesforce.core.NsfContactType;
import com.torrarex.salesforce.core.NsfCountry;
import com.torrarex.salesforce.core.NsfEntity;
import com.torrarex.salesforce.core.NsfGeo;
import com.torrarex.salesforce.core.NsfGeoType;
import com.torrarex.salesforce.core.NsfMedia;
import com.torrarex.salesforce.core.NsfProduct;
import com.torrarex.salesforce.core.NsfRelGeo_GeoType;
import com.torrarex.salesforce.core.NsfSku;
import com.torrarex.salesforce.core.NsfState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AppDatabaseHelper extends DatabaseHelper {

    public static final String TAG = "a";
    /**
     * Static and rebuilt by every constructor call, so it holds the classes listed by the latest
     * helper; it is null until a helper is constructed, so resetDatabase must not run before that.
     */
    public static List<Class> tableList;

    public AppDatabaseHelper(final Context context, final String databaseName, final SQLiteDatabase.CursorFactory factory,
                             final int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);

        // A fresh list on each construction keeps a second construction from adding every class
        // twice.
        tableList = new ArrayList<>();
        // Tables are created in this order and also dropped in this same order, not in reverse.
        tableList.add(CustomIdRange.class);

        // persistent message queue
        tableList.add(PersistableMessage.class);

        tableList.add(NsfMedia.class);
        tableList.add(NsfBrand.class);
        tableList.add(NsfProduct.class);
        tableList.add(NsfSku.class);
        tableList.add(NsfArtifactType.class);
        tableList.add(NsfGeo.class);
        tableList.add(NsfGeoType.class);
        tableList.add(NsfRelGeo_GeoType.class);
        tableList.add(NsfEntity.class);
        tableList.add(NsfContactType.class);
        tableList.add(NsfContact.class);
        tableList.add(NsfCountry.class);
        tableList.add(NsfState.class);
        tableList.add(NsfCity.class);
        tableList.add(NsfAddress.class);
    }

    /**
     * Every table is dropped before any is recreated, so all stored rows are lost. A table that
     * fails is logged and the pass goes on with the next one.
     */
    public static void resetDatabase() {
        Logger2.log(TAG, "Clearing the tables");
        for (final Class clazz : tableList) {
            try {
                BaseModel.drop(clazz);
            } catch (final SQLException e) {
                Logger2.error(TAG, e);
            }
        }
        // The create pass starts only after the whole drop pass has finished, whether or not any
        // drop failed.
        for (final Class clazz : tableList) {
            try {
                BaseModel.create(clazz);
            } catch (final SQLException e) {
                Logger2.error(TAG, e);
            }
        }
    }

    /**
     * A table that fails is logged and creation goes on with the next one.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Each class in tableList is handed to BaseModel.create in list order when the database
        // file is new.
        for (final Class clazz : tableList) {
            try {
                BaseModel.create(clazz);
            } catch (final SQLException E) {
                Logger2.error(TAG, E);
            }
        }
    }

    /**
     * Left empty, so raising databaseVersion changes no tables and keeps existing rows; only
     * resetDatabase rebuilds the schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
