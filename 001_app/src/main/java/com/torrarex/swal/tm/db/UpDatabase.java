/*
 * Holds the app's SQLCipher-backed database helper. The constructor stores the new object in a
 * static field and fills a static list with model classes. onCreate and resetDatabase walk that
 * list in order and hand each class to BaseModel, while onUpgrade runs raw SQL for each step
 * between schema versions. A constructor must have run before resetDatabase or getInsatnce is
 * used, because both read the static fields it sets. Raw CREATE TABLE strings for four tables are
 * kept as constants here, and their table names match constants in UpDbConstants.
 */
package com.torrarex.swal.tm.db;

import android.content.Context;

import app.crash.Logger2;
import app.db.AppDatabaseHelper;
import app.model.BaseModel;

import com.j256.ormlite.support.ConnectionSource;
import com.torrarex.salesforce.core.NsfDay;
import com.torrarex.salesforce.core.NsfDivision;
import com.torrarex.salesforce.core.NsfEmployeeContact;
import com.torrarex.salesforce.core.NsfEmployeeGeography;
import com.torrarex.salesforce.core.NsfEntityContact;
import com.torrarex.salesforce.core.NsfPlannedItem;
import com.torrarex.salesforce.core.NsfPlannedTarget;
import com.torrarex.swal.tm.core.RelAvVan_Villages;
import com.torrarex.swal.tm.core.RelDemoFollowUp;
import com.torrarex.swal.tm.core.RelEntity_GeoType;
import com.torrarex.swal.tm.core.RelFarmer_CropGrown;
import com.torrarex.swal.tm.core.RelFieldAgent_BelraRa;
import com.torrarex.swal.tm.core.RelFieldDay_Farmer;
import com.torrarex.swal.tm.core.RelGroupItem;
import com.torrarex.swal.tm.core.RelRetailer_Distributor;
import com.torrarex.swal.tm.core.RelRetailer_ProductData;
import com.torrarex.swal.tm.core.RelRetailer_Village;
import com.torrarex.swal.tm.core.RelSfdcCase_FO;
import com.torrarex.swal.tm.core.RelUpFieldAgentContact;
import com.torrarex.swal.tm.core.Rel_Village_Tehsil_District;
import com.torrarex.swal.tm.core.SfdcCase;
import com.torrarex.swal.tm.core.UpAvVan;
import com.torrarex.swal.tm.core.UpBelraRaItem;
import com.torrarex.swal.tm.core.UpBelraRaWeek;
import com.torrarex.swal.tm.core.UpCategory;
import com.torrarex.swal.tm.core.UpCrop;
import com.torrarex.swal.tm.core.UpCropGrown;
import com.torrarex.swal.tm.core.UpCropProductUsage;
import com.torrarex.swal.tm.core.UpDemo;
import com.torrarex.swal.tm.core.UpDistributor;
import com.torrarex.swal.tm.core.UpDistributorCall;
import com.torrarex.swal.tm.core.UpDistributorProductData;
import com.torrarex.swal.tm.core.UpDistrict;
import com.torrarex.swal.tm.core.UpEmployee;
import com.torrarex.swal.tm.core.UpFarmer;
import com.torrarex.swal.tm.core.UpFarmerCall;
import com.torrarex.swal.tm.core.UpFieldAgent;
import com.torrarex.swal.tm.core.UpFieldAgentVillage;
import com.torrarex.swal.tm.core.UpFieldDay;
import com.torrarex.swal.tm.core.UpGroupItem;
import com.torrarex.swal.tm.core.UpGroupMeeting;
import com.torrarex.swal.tm.core.UpMonthlyBelraRa;
import com.torrarex.swal.tm.core.UpNotification;
import com.torrarex.swal.tm.core.UpOutstanding;
import com.torrarex.swal.tm.core.UpOutstandingPerSlab;
import com.torrarex.swal.tm.core.UpOutstandingSlab;
import com.torrarex.swal.tm.core.UpRetailer;
import com.torrarex.swal.tm.core.UpRetailerCall;
import com.torrarex.swal.tm.core.UpRetailerProductData;
import com.torrarex.swal.tm.core.UpRetailerType;
import com.torrarex.swal.tm.core.UpSeason;
import com.torrarex.swal.tm.core.UpTehsil;
import com.torrarex.swal.tm.core.UpTourPlanItem;
import com.torrarex.swal.tm.core.UpTurnoverDetails;
import com.torrarex.swal.tm.core.UpValueOfBusiness;
import com.torrarex.swal.tm.core.UpVideo;
import com.torrarex.swal.tm.core.UpVillage;
import com.torrarex.swal.tm.model.AppVersion;
import com.torrarex.swal.tm.model.AssignedTerritory;
import com.torrarex.swal.tm.model.BelraRa;
import com.torrarex.swal.tm.model.CompetitorData;
import com.torrarex.swal.tm.model.Employee;
import com.torrarex.swal.tm.model.FoOperations;
import com.torrarex.swal.tm.model.Image;
import com.torrarex.swal.tm.model.Inventory;
import com.torrarex.swal.tm.model.ReasonMasterList;
import com.torrarex.swal.tm.model.RelEmployeeGeography;
import com.torrarex.swal.tm.model.RelManagerEmployee;
import com.torrarex.swal.tm.model.VillageMapping;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UpDatabase extends AppDatabaseHelper {

	/**
	 * The tag for the Logger2 log and error calls made with TAG in this class; onCreate's debug
	 * line passes its own tag instead.
	 */
	public static final String TAG = UpDatabase.class.getSimpleName();
	/**
	 * Database name passed to the superclass along with schema version 10.
	 */
	public static final String DATABASE_NAME = "UpDatabase.sqlite";
	/**
	 * Set by every constructor call, so it holds the most recently built helper and stays null
	 * until one is built.
	 */
	public static UpDatabase unipowerDb;
	/**
	 * Raw list of model classes that resetDatabase and onCreate iterate; its order is the order of
	 * the drop and create calls, and it is null until the first construction.
	 */
	public static List<Class> classTableList;
    /**
     * Raw schema for app_version; like the other raw schemas here it has an autoincrement _id key
     * and an active flag that defaults to 0.
     */
    public static final String CREATE_TABLE_APP_VERSION = "CREATE TABLE app_version (update_required SMALLINT DEFAULT 0, update_message VARCHAR, app_version VARCHAR, modified_by VARCHAR, created_by VARCHAR, app VARCHAR, active SMALLINT DEFAULT 0, _id INTEGER PRIMARY KEY AUTOINCREMENT, resource_id BIGINT, version INTEGER )";
    public static final String CREATE_TABLE_ASSIGNED_TERRITORY = "CREATE TABLE assigned_territories(code VARCHAR, name VARCHAR, active SMALLINT DEFAULT 0, _id INTEGER PRIMARY KEY AUTOINCREMENT, resource_id BIGINT, version INTEGER)";
	/**
	 * Executed by the version-10 step of onUpgrade, so a file upgraded from before version 10 gets
	 * this table through raw SQL rather than through BaseModel.
	 */
	public static final String CREATE_TABLE_FO_OPERATIONS = "CREATE TABLE fo_operations(_id INTEGER PRIMARY KEY AUTOINCREMENT, resource_id BIGINT, from_fo BIGINT, to_fo BIGINT, request_type VARCHAR, request_status VARCHAR, active SMALLINT DEFAULT 0, version INTEGER, created_by VARCHAR)";

    /**
     * Also executed in the version-10 step; reason_sequence is stored as an INTEGER next to the
     * reason text and its type.
     */
    public static final String CREATE_TABLE_REASON_MASTER_LIST = "CREATE TABLE reason_master_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, resource_id BIGINT, reason VARCHAR, type VARCHAR, reason_sequence INTEGER, active SMALLINT DEFAULT 0, created_by VARCHAR)";
    public static final String COLUMN_ID_CROP_GROWN = "id_crop_grown";
    public static final String COLUMN_RETAILER_TYPE = "id_type";
	public static final String COLUMN_VILLAGE_MAPPED_GEO = "village_mapped_geo";
	public UpDatabase(Context context) {
		// Version 10 is the newest step onUpgrade knows: if this number is raised to 11 without a
		// new case, upgrading from 10 computes 11 and lands on the default branch, which does
		// nothing.
		super(context, DATABASE_NAME, null, 10);
		// Each new helper replaces the shared instance, so getInsatnce returns the last one
		// constructed.
		unipowerDb = this;
		// A fresh list replaces any earlier one, so building the helper again does not add
		// duplicate entries.
		classTableList = new ArrayList<Class>();
		// The order of these additions is the exact order in which BaseModel.drop and
		// BaseModel.create are called.
		classTableList.add(UpValueOfBusiness.class);
		classTableList.add(NsfDivision.class);
		classTableList.add(NsfEmployeeContact.class);
		classTableList.add(UpEmployee.class);
		classTableList.add(UpVideo.class);
		classTableList.add(UpNotification.class);
		classTableList.add(UpDistrict.class);
		classTableList.add(UpTehsil.class);
		classTableList.add(UpVillage.class);
		classTableList.add(UpFieldAgent.class);
		classTableList.add(UpFieldAgentVillage.class);
		classTableList.add(NsfEntityContact.class);
		classTableList.add(RelEntity_GeoType.class);
		classTableList.add(UpFarmer.class);
		classTableList.add(UpCategory.class);
		classTableList.add(UpSeason.class);
		classTableList.add(UpCrop.class);
		classTableList.add(UpCropGrown.class);
		classTableList.add(RelFarmer_CropGrown.class);
		classTableList.add(NsfPlannedTarget.class);
		classTableList.add(NsfDay.class);
		classTableList.add(NsfPlannedItem.class);
		classTableList.add(UpTourPlanItem.class);
		classTableList.add(UpRetailer.class);
		classTableList.add(UpRetailerType.class);
		classTableList.add(UpRetailerProductData.class);
		classTableList.add(RelRetailer_ProductData.class);
		classTableList.add(UpDistributor.class);
		classTableList.add(UpDistributorProductData.class);
		classTableList.add(UpOutstanding.class);
		classTableList.add(UpOutstandingSlab.class);
		classTableList.add(UpOutstandingPerSlab.class);
		classTableList.add(NsfEmployeeGeography.class);
		classTableList.add(UpCropProductUsage.class);
		classTableList.add(UpFarmerCall.class);
		classTableList.add(UpRetailerCall.class);
		classTableList.add(UpDistributorCall.class);
		classTableList.add(UpTurnoverDetails.class);
		classTableList.add(RelRetailer_Distributor.class);
		classTableList.add(UpMonthlyBelraRa.class);
		classTableList.add(UpBelraRaWeek.class);
		classTableList.add(UpBelraRaItem.class);
		classTableList.add(RelFieldAgent_BelraRa.class);
		classTableList.add(UpAvVan.class);
		classTableList.add(RelAvVan_Villages.class);
		classTableList.add(UpGroupMeeting.class);
		classTableList.add(UpGroupItem.class);
		classTableList.add(RelGroupItem.class);
        classTableList.add(UpDemo.class);
        classTableList.add(UpFieldDay.class);
		classTableList.add(RelDemoFollowUp.class);
        classTableList.add(RelFieldDay_Farmer.class);
		classTableList.add(RelUpFieldAgentContact.class);
		classTableList.add(RelRetailer_Village.class);
		classTableList.add(Rel_Village_Tehsil_District.class);
		classTableList.add(Employee.class);
		classTableList.add(BelraRa.class);
		classTableList.add(VillageMapping.class);
		classTableList.add(RelManagerEmployee.class);
		classTableList.add(Image.class);
		classTableList.add(RelEmployeeGeography.class);
		classTableList.add(SfdcCase.class);
		classTableList.add(RelSfdcCase_FO.class);
		classTableList.add(CompetitorData.class);
		classTableList.add(Inventory.class);
        classTableList.add(AppVersion.class);
        classTableList.add(AssignedTerritory.class);
		classTableList.add(FoOperations.class);
		classTableList.add(ReasonMasterList.class);
        String tag = "" + getInsatnce();
	}

    /**
     * Returns whatever the last constructor call stored, or null if no UpDatabase has been built
     * yet.
     */
    public static UpDatabase getInsatnce() {
        return unipowerDb;

    }

	/*	
	 * Removes all tables and re-creates them for database reset purpose.
	 */
	public static void resetDatabase() {
		Logger2.log(TAG, "Clearing the tables");
		// The superclass reset runs before any class from this list is dropped.
		AppDatabaseHelper.resetDatabase();
		// A for-each over a null list throws NullPointerException, so this needs an UpDatabase to
		// have been constructed first.
		for (Class item : classTableList) {
			// Each drop has its own try, so a failure on one class is logged and the remaining
			// classes are still dropped.
			try {
				BaseModel.drop(item);
			} catch (Exception e) {
				Logger2.error(TAG, e);
			}
		}

		// Unlike the drops, creation shares one try: if UpCrop threw SQLException, the error would
		// be logged and UpCropGrown and every later class would get no create call.
		try {
			for (Class item : classTableList) {
				BaseModel.create(item);
			}

		} catch (SQLException e) {
			Logger2.error(TAG, e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connSource) {
		// The superclass setup runs before this list is walked.
		super.onCreate(database, connSource);
		Logger2.debug("On Create Upgrade","OnCreate");
		// This is the same single-try loop as in resetDatabase: a failing class stops creation of
		// every class after it, and the error is only logged, so onCreate still returns normally.
		try {
			for (Class item : classTableList) {
				BaseModel.create(item);
			}

		} catch (SQLException e) {
			Logger2.error(TAG, e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The superclass upgrade work runs before the versioned steps below.
		super.onUpgrade(db, connectionSource, oldVersion, newVersion);
		// Each case is keyed on the first version to apply. Any oldVersion below 10 reaches
		// case 10, so these two tables are created on every upgrade from an older file.
		switch (Math.max(oldVersion + 1, 10)) {
		case 10:
            // Neither statement uses IF NOT EXISTS, so this step assumes both tables are absent
            // from the old file; SQLite raises an error if one exists, and nothing here catches
            // it.
            db.execSQL(CREATE_TABLE_FO_OPERATIONS);
            db.execSQL(CREATE_TABLE_REASON_MASTER_LIST);
			break;
		// Any oldVersion of 10 or more gives 11 or more, for example 10 + 1 = 11, and ends here
		// with no SQL run.
		default:
			break;
		}
	}
	
}
